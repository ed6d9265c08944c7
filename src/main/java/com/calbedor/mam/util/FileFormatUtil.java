/*
 * Checks file content and MIME types: isIMGFile signals success only by returning and reports a
 * non-image by throwing MAMException, while isValidFileType answers whether a MIME type is audio
 * or video.
 */
package com.calbedor.mam.util;

import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.exception.MAMException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

public class FileFormatUtil {
	private static final Logger LOG = Logger.getLogger(FileFormatUtil.class);
	private static final String AUDIO = "audio";
	private static final String VIDEO = "video";
	
	
	public static void isIMGFile(File file) {
		try {
			ImageInputStream iis = ImageIO.createImageInputStream(file);
			Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
			// No registered ImageIO reader recognises the stream, so the content is not a
			// supported image format; the stream is closed before throwing.
			if (!iter.hasNext()) {
				LOG.error("the file is not image!");
				iis.close();
				throw new MAMException("不是有效的图片文件!");
			}
			// Only the first matching reader is used, to log the detected format name.
			ImageReader reader = (ImageReader) iter.next();
			iis.close();
			LOG.info("the format of the file is: " + reader.getFormatName());
		} catch (IOException e) {
			LOG.error("IOException" + e);
			throw new MAMException("不是有效的图片文件!");
		}
	}

	public static boolean isValidFileType(String mimeType) {
        String type = StringHelper.substring(mimeType, null, "/");
        // The comparison ignores case, so "VIDEO" and "video" both match.
        if (type.equalsIgnoreCase(AUDIO) || type.equalsIgnoreCase(VIDEO)) {
            return true;
        }
        return false;
    }
	
}
