/*
 * Imports an image file through the asset file accessor and saves the resulting SourceImage; the
 * accessor must be set before addNew is called.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.SourceImage;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.manager.ISourceImageManager;
import com.calbedor.mam.model.process.IAssetFileAccessor;

import java.io.File;

public class SourceImageManager extends BaseManager<SourceImage> implements
		ISourceImageManager, IConfigurable {

	private IAssetFileAccessor assetFileAccessor;

	public IAssetFileAccessor getAssetFileAccessor() {
		return assetFileAccessor;
	}

	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
		this.assetFileAccessor = assetFileAccessor;
	}
	
	@Override
	public SourceImage addNew(File sourceFile, String originalFileName) {
		SourceImage sourceImage = assetFileAccessor.importMASImage(sourceFile);
		// Whatever status the import returned, the image is saved as ACCEPT.
		if(!VideoConst.VideoStatusEnum.ACCEPT.equals(sourceImage.getStatus())) {
			sourceImage.setStatus(VideoConst.VideoStatusEnum.ACCEPT);
		}
		// The stored original name comes from the caller's argument, not from sourceFile.
		sourceImage.setOriginName(originalFileName);
		addNew(sourceImage);
		return sourceImage;
	}
}
