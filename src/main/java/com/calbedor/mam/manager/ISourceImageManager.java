/*
 * SourceImage contract whose one extra method creates an image from a finished file and content
 * type.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.SourceImage;

import java.io.File;

public interface ISourceImageManager extends IBaseManager<SourceImage>
{
	SourceImage addNew(File finishedImg, String contentType);
}
