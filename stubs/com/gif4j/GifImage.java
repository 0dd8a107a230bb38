/*
 * Stand-in for gif4j's GifImage, which no package registry serves: the frames of a GIF with their
 * delays and loop count. Only what UploadFileUtil calls.
 */
package com.gif4j;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class GifImage {
	final List<BufferedImage> frames = new ArrayList<BufferedImage>();
	/** delay of each frame in milliseconds */
	final List<Integer> delays = new ArrayList<Integer>();
	int loopCount;
}
