/*
 * Opens the image as an ImageIO stream and takes the first reader ImageIO offers for it. That
 * reader supplies the first image's width and height, and the reader and the stream are closed
 * whether or not this succeeds.
 */
package com.calbedor.mam.util;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * 图片的元数据: 从图片文件头读出宽和高, 不解码整张图片.
 */
public class ImageMetadata {
	private final int width;
	private final int height;

	/**
	 * @throws IOException 文件不能读, 或不是 javax.imageio 认识的图片格式
	 */
	public ImageMetadata(File file) throws IOException {
		ImageInputStream in = ImageIO.createImageInputStream(file);
		if (in == null) {
			throw new IOException("cannot read image file: " + file);
		}
		try {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext()) {
				throw new IOException("unsupported image format: " + file);
			}
			ImageReader reader = readers.next();
			try {
				// seekForwardOnly and ignoreMetadata are both true, since only the header sizes
				// are needed.
				reader.setInput(in, true, true);
				width = reader.getWidth(0);
				height = reader.getHeight(0);
			} finally {
				reader.dispose();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * 宽高比 width / height, 如 400x100 的图片为 4.0.
	 */
	public float getAspectRatio() {
		// A zero height yields Infinity or NaN from the float division rather than an exception.
		return (float) width / height;
	}
}
