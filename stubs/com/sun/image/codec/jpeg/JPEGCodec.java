/*
 * Stand-in for the JDK's removed com.sun.image.codec.jpeg.JPEGCodec: hands out an encoder that
 * writes JPEG through ImageIO.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
