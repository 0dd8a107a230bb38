/*
 * Stand-in for gif4j's GifDecoder, which no package registry serves: reads every frame through
 * animated-gif-lib's decoder.
 */
package com.gif4j;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDecoder {

	public static GifImage decode(File file) throws IOException {
		com.madgag.gif.fmsware.GifDecoder decoder = new com.madgag.gif.fmsware.GifDecoder();
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			if (decoder.read(in) != com.madgag.gif.fmsware.GifDecoder.STATUS_OK) {
				throw new IOException("not a readable GIF: " + file);
			}
		}
		GifImage image = new GifImage();
		for (int i = 0; i < decoder.getFrameCount(); i++) {
			image.frames.add(decoder.getFrame(i));
			image.delays.add(decoder.getDelay(i));
		}
		image.loopCount = decoder.getLoopCount();
		return image;
	}
}
