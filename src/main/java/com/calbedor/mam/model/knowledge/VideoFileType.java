/*
 * Classifies a file by its lower-cased extension, including the dot, against fixed lists of video,
 * image and subtitle extensions. Instances come only from the FLV and H264 constants or from
 * getFileType, which takes the extension from a File or as a string. An extension without the
 * leading dot, such as "mp4", matches none of the lists.
 */
package com.calbedor.mam.model.knowledge;

import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;

import java.io.File;

public class VideoFileType {
	public static final VideoFileType FLV = new VideoFileType(".flv");
	public static final VideoFileType H264 = new VideoFileType(".mp4");

	// known extensions per file category
	private static final String[] imageExts = { ".jpg", ".gif", ".png", ".jpeg" };
	/**
	 * ".mov" counts as video even though no constant is defined for it.
	 */
	private static final String[] videoExts = { ".flv", ".mp4", ".mov" };
	private static final String[] subtitleExts = { ".srt" };

	private String fileExt;
	
	public String getFileExt() {
		return fileExt;
	}
	
	public boolean isVideoFile() {
		return ArrayUtil.contain(videoExts, fileExt);
	}
	public boolean isImageFile() {
		return ArrayUtil.contain(imageExts, fileExt);
	}
	public boolean isSubtitleFile() {
		return ArrayUtil.contain(subtitleExts, fileExt);
	}
	public static VideoFileType getFileType(File file) {
		return new VideoFileType(FileUtil.getFileExtensionWithDot(file));
	}
	public static VideoFileType getFileType(String fileExt) {
		return new VideoFileType(fileExt);
	}
	private VideoFileType(String fileExt) {
		AssertUtil.notNull(fileExt, "fileExt is null");
		// Lower-casing lets ".FLV" match the lower-case lists. Example:
		// getFileType(".MP4").isVideoFile() is true.
		this.fileExt = fileExt.toLowerCase();
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VideoFileType [");
		// The constructor rejects null, so this test always passes for constructed instances.
		if (fileExt != null)
			builder.append("fileExt=").append(fileExt);
		builder.append("]");
		return builder.toString();
	}
	
}
