/*
 * Contract for turning incoming files into storage paths inside one Repository, which
 * getRepository returns. The source and destination methods return File objects that, per their
 * docs, are also created. The belonging, logo, material and live-logo methods return path strings.
 * publishBelongings and unpublishBelongings copy a video's belonging files into the Public
 * repository and remove them from it.
 */
package com.calbedor.mam.model.process;

import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Repository;

import java.io.File;

public interface IFileNameGenerator{
	/**
	 * 生成新的源文件名并创建新文件。
	 * 
	 * @return
	 */
	public File generateNextSourceName(File file);
	
	/**
	 * 生成新的源文件名并创建新文件。
	 * 
	 * @return
	 */
	public File generateNextSourceName(String file);

	/**
	 * 根据指定的扩展名生成新的目标文件名并创建新文件。
	 * 
	 * @param extName
	 * @return
	 */
	public File generateDestName(String extName);

	/**
	 * 生成关联物文件名，附加在对应的视频文件目录下。<br>
	 * 
	 * @param originFileName
	 *            原文件名。其后缀名会保留。
	 * @return
	 */
	public String generateBelongingName(MASVideo video, File originFileName);

	public Repository getRepository();

	public String generateLogoName(File logoFile);

	public String generateImgMeterialName(File file);

	public String generateMASImgName(File file);

	/**
	 * 导入直播台标时的文件命名规则，以liveId为核心生成。
	 * 
	 * @param liveLogoFile
	 * @return
	 */
	public String generateLiveLogoName(File liveLogoFile, Live live);

	/**
	 * 把关联物文件全部拷贝到Public库的相同目录下。
	 */
	public void publishBelongings(MASVideo video);

	/**
	 * 把Public库中的关联物文件删除。<br>
	 */
	public void unpublishBelongings(MASVideo video);
}
