/*
 * Source-video intake contract. Videos are created from a received File, optionally tied to an
 * ImportJob, and are then accepted; deletion takes a Recycle target. The contract reports backend
 * and front upload size limits, upload extensions, chunk size and whether duplicate checks are
 * wanted. findDuplicate overloads take a File, an IFile, or raw path, MD5, size and modified-time
 * values.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.file.IFile;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.SourceVideo;

import java.io.File;

/**
 * 媒资录入 SourceVideo 业务类
 */
public interface ISourceVideoManager extends IBaseManager<SourceVideo>
{
	/**
	 * 返回媒资录入视频的最大容量(字节)
	 */
	long getMaxVideoSize();

	/**
	 * 接收(导入或上传)完成
	 */
	public void accept(SourceVideo video);

	/**
	 * 后台：通过任务或前台上传:已完成接收
	 */
	public SourceVideo addNew(File finishedVideo, String contentType);

	/**
	 * 媒资录入:导入接收完成时：已完成接收
	 */
	public SourceVideo addNew(File finishedVideo, String contentType,
			ImportJob el);

	/**
	 * 删除源文件对象之前分离出来的文件到备份库
	 */
	void delete(SourceVideo video, Recycle recycle);

	SourceVideo findDuplicate(File vid);

	SourceVideo findDuplicate(IFile file);

	void update(SourceVideo sv);

	/**
	 * 返回媒资上传支持的文件格式
	 *
	 * @return e.g. .mp4;.f4v;.ts;.flv等
	 */
	String getExtUpload();

	/**
	 * 是否服务器没有本地转码器而只能调用远程
	 */
	public boolean serverNotTranscoded();

	SourceVideo findSrcVideoByFileName(String fileName);

	/**
	 * 前台库上传最大容量(以字节为单位，0表示无限制)
	 */
	long getFrontMaxVideoSize();

	/**
	 * 检测前台库引擎上传是否受限
	 */
	boolean isCanFrontUpload(SourceVideo sv);

	/**
	 * 媒资录入是否检测md5重复并提示
	 *
	 * @return
	 */
	boolean needCheckDuplicate();

	/**
	 * This overload returns an int rather than a SourceVideo.
	 */
	public int findDuplicate(String filePath, String fileMD5, long fileSize, long sourceModifiedDate);

	/**
	 * 上传时配置中的分块大小
	 * @return
	 */
	int getConfigUploadChunkSize();
}
