/*
 * Storage-repository contract. Beyond base operations it checks names and paths for existence and
 * resolves repositories and File objects for resources that implement IFileable. It copies or
 * imports files into storage and returns MASFile or path results. It also exposes the current
 * repository and its path, a file-name generator, a per-repository warning check and a thread
 * start hook.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.SourceImage;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.MASFile;
import com.calbedor.mam.model.process.IFileNameGenerator;

import java.io.File;

/**
 * 存储配置业务类<br/>
 * 封装了多种存储介质具体业务逻辑，针对存储介质提供可以复用多次的功能
 *
 */
public interface IRepositoryManager extends IBaseManager<Repository>
{
	boolean nameExists(String value);

	boolean pathExists(String value);

	/**
	 * Looks up a repository by a single String argument.
	 */
	Repository findByPath(String password);

	/**
	 * Creation and update both take the acting User alongside the repository; addNew returns an
	 * int.
	 */
	int addNew(Repository object, User user);

	void updateRepository(Repository object, User user);

	Repository findByName(String name);

	boolean repositoryExists(String name);

	/**
	 * 根据被操作的资源对象,获得相应的存储配置
	 */
	Repository getRepository(IFileable fileable);

	/**
	 * getFile needs both the IFileable and the MASVideo, while getPublicFile below needs only the
	 * IFileable.
	 */
	File getFile(IFileable fileable, MASVideo video);

	File getPublicFile(IFileable fileable);

	public Repository getCurrentRepository();

	String getCurrentRepoPath();

	/**
	 * 将一个文件复制到公共存储空间
	 * @param srcFile
	 * @return
	 */
	MASFile copyToSource(File srcFile);

	/**
	 * Counterpart to copyToSource; both take a plain File and return a MASFile.
	 */
	MASFile copyToPrivate(File srcFile);

	String getDestDir(SourceVideo srcVideo);

	/**
	 * 文件名称生成器
	 * @return 文件名称生成器（含加密）
	 */
	IFileNameGenerator getFileNameGenerator();

	boolean isWarning(Repository repo);

	/**
	 * The frame time is a double, so fractional positions can be passed.
	 */
	MASFile getDestPathForFrame(MASVideo video, double pictureTime);

	MASFile importVideoBelongs(MASVideo video, File file);

	MASFile importLogo(File file);

	boolean isHDSFileExists(MASVideo video);

	void startThread();

	public String getAutoClipDir();

	public String importImgMeterial(File file);

	SourceImage importMASImage(File file);

	/**
	 * 返回导入或者上传的src文件的保存路径，文件不一定存在
	 * @param srcVideo
	 * @return
	 */
	String getSourceDir(SourceVideo srcVideo);

	String importLiveLogo(File liveLogo, Live live);

	/**
	 * 根据视频的状态获取视频地址，
	 * 审发通过获取发布水印视频（如果有），审发不通过/进行中/等待审发删除备份水印视频
	 * @param video
	 * @return
	 */
	String getVideoPathByStatus(MASVideo video);

	/**
	 * 如果包含备份水印文件夹，则删除源视频下的这个文件夹。
	 * @param video
	 */
	void deletePrivateFiles(MASVideo video);

	void clearOutOfDateDirs(String scriptPath, int width);
}
