/*
 * Stand-in for gif4j's GifEncoder, which no package registry serves: writes the frames, their
 * delays and the loop count through animated-gif-lib's encoder.
 */
package com.gif4j;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

import java.io.IOException;
import java.io.OutputStream;

public class GifEncoder {

	public static void encode(GifImage image, OutputStream out) throws IOException {
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.start(out);
		encoder.setRepeat(image.loopCount);
		for (int i = 0; i < image.frames.size(); i++) {
			encoder.setDelay(image.delays.get(i));
			encoder.addFrame(image.frames.get(i));
		}
		if (!encoder.finish()) {
			throw new IOException("GIF could not be written");
		}
	}
}
