/*
 * Maps a subtitle file stored in a repository for one video to MAS_SUBTITLEFILE, recording its
 * file name, language code, video id, repository id, sub path, upload IP, byte size, status code
 * and validity flag. The two-argument constructor fills the location and size fields from a
 * repository file and its video. isPublished and isValidity turn the integer codes into booleans.
 * Through IFileable and IVideoBelongings, other code reads the file location, size, owning video
 * and publish state.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.IVideoBelongings;
import com.calbedor.mam.model.MASFile;

import java.io.File;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_SUBTITLEFILE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class SubtitleFile extends BaseEntity implements IFileable, IVideoBelongings {
	/**
	 * Language code strings; the language field is a free string and nothing here checks it
	 * against them.
	 */
	public static String ZH_CN = "zh_cn";
	public static String ZH_TW = "zh_tw";
	public static String EN_US = "en_us";
	public static String EN_UN = "en_un";
	/**
	 * 字幕文件文件名
	 */
	@Column(name = "`FILENAME`")
	private String fileName;

	/**
	 * 语言
	 */
	@Column(name = "`LANGUAGE`")
	private String language;

	/**
	 * 关联视频id
	 */
	@Column(name = "`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;

	/**
	 * 存储库id
	 */
	@Column(name = "`REPOSITORYID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int repositoryId;

	/**
	 * 存储子路径名
	 */
	@Column(name = "`SUBPATH`")
	private String subPath;


	@Column(name = "`UPLOADIP`")
	private String uploadIP;

	/**
	 * 文件大小，<b>单位为字节</b>。
	 */
	@Column(name = "`SIZE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long size;

	/**
	 * 状态，300表示已发布。
	 */
	@Column(name = "`STATUS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int status;

	/**0表示失效
	 * 1表示有效。
	 */
	@Column(name = "`VALIDITY`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int validity;

	/**
	 * Only a validity of exactly 1 counts as valid; 0 or any other value gives false.
	 */
	public boolean isValidity() {
		if ( 1 == validity ) {
			return true;
		}
		return false;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	public String getUploadIP() {
		return uploadIP;
	}

	public void setUploadIP(String uploadIP) {
		this.uploadIP = uploadIP;
	}

	@Override
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	/**
	 * Reads name and length from the file on disk when the object is built; File.length returns 0
	 * if the file does not exist. The sub path joins the video's sub path, its id and
	 * ".subtitles/" without adding a separator. For example, "media/a/" and id 7 give
	 * "media/a/7.subtitles/". Status and validity stay 0, so the new file is neither published nor
	 * valid until they are set. Language and uploadIP stay null.
	 */
	public SubtitleFile(MASFile repoFile, MASVideo video){
		File file = repoFile.getFile();
		this.fileName = file.getName();
		this.size = file.length();
		this.createdTime = System.currentTimeMillis();
		this.videoId = video.getId();
		this.repositoryId = repoFile.getRepositoryId();
		this.subPath = video.getSubPath()+ video.getId() +".subtitles/";
	}

	/**
	 * No-argument constructor for the persistence provider; leaves every field at its default.
	 */
	public SubtitleFile() {
	}

	@Override
	public int getRepositoryId() {
		return repositoryId;
	}

	@Override
	public String getSubPath() {
		return subPath;
	}

	public void setRepositoryId(int repositoryId) {
		this.repositoryId = repositoryId;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	@Override
	public boolean isPublished() {
		// Only status 300 means published; any other code, including the default 0, gives false.
		if(300 == this.status){
			return true;
		}
		return false;
	}
}
