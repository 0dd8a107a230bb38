/*
 * Stand-in for gif4j's GifTransformer, which no package registry serves: scales every frame to the
 * given size.
 */
package com.gif4j;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class GifTransformer {

	public static GifImage resize(GifImage image, int width, int height, boolean smooth) {
		GifImage resized = new GifImage();
		for (BufferedImage frame : image.frames) {
			BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth
					? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			g.drawImage(frame, 0, 0, width, height, null);
			g.dispose();
			resized.frames.add(scaled);
		}
		resized.delays.addAll(image.delays);
		resized.loopCount = image.loopCount;
		return resized;
	}
}
