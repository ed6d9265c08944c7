/*
 * Maps a file taken from a video to the MAS_FRAME table, with its name, location, size, owning
 * video and repository, its time point in the video and the tool that extracted it. Building one
 * from a repository file fills the name, sub-path, size and repository id. The root, video id,
 * time point and tool must then be set through their setters. The full path is put together on
 * demand, and time points are truncated to two decimals when stored.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.IHttpOnly;
import com.calbedor.mam.model.IVideoBelongings;
import com.calbedor.mam.model.MASFile;

import java.io.File;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_FRAME")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Frame extends BaseEntity implements IFileable, IHttpOnly, IVideoBelongings{

	@Column(name = "`FILENAME`")
	private String fileName;
	@Column(name = "`EXTRACTTOOL`")
	private String extractTool;
	
	/**
	 * These are the expected extractTool values, but setExtractTool accepts any string.
	 */
	public static final String EXTRACTTOOL_VIDEOSPLIT = "VIDEOSPLIT";
	public static final String EXTRACTTOOL_FFMPEG = "FFMPEG";
	
	@Column(name = "`FSROOT`")
	private String fsRoot;
	@Column(name = "`SUBPATH`")
	private String subPath;
	@Column(name = "`SIZE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long size;
	@Column(name = "`VIDEOID`")
	@org.hibernate.annotations.AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;
	@Column(name = "`TIMEPOINT`")
	@org.hibernate.annotations.AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private double timePoint;
	@Column(name = "`REPOSITORYID`")
	@org.hibernate.annotations.AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int repositoryId;
	
	public Frame(){
		
	}
	
	/**
	 * The name and length are read from the real file once, at construction, so size is a snapshot
	 * and is 0 if the file does not exist, as File.length reports. fsRoot, videoId, timePoint and
	 * extractTool keep their defaults here.
	 */
	public Frame(MASFile repoFile) {
		File realFile = repoFile.getFile();
		fileName = realFile.getName();
		
		this.subPath = repoFile.getSubPath();
		size = realFile.length();
		repositoryId = repoFile.getRepositoryId();

		createdTime = System.currentTimeMillis();
		lastModifiedTime = System.currentTimeMillis();
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public double getTimePoint() {
		return timePoint;
	}

	public void setTimePoint(double timePoint) {
		// Truncates toward zero to two decimals rather than rounding, e.g. 12.3456 becomes 12.34
		// and -1.239 becomes -1.23.
		this.timePoint = new BigDecimal(timePoint).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
	}

	public String getFsRoot() {
		return fsRoot;
	}

	public void setFsRoot(String fsRoot) {
		this.fsRoot = fsRoot;
	}

	@Override
	public String getSubPath() {
		return subPath;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	public String getPath() {
		// Concatenates with no separator added, so root and sub-path must carry their own trailing
		// separators; e.g. "/data/" + "a/" + "f.jpg" gives "/data/a/f.jpg".
		return new StringBuilder().append(getFsRoot())
				.append(getSubPath())
				.append(getFileName())
				.toString();
	}

	@Override
	public boolean isPublished() {
		// A frame always reports itself as unpublished, whatever its other fields hold.
		return false;
	}

	@Override
	public int getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(int repositoryId) {
		this.repositoryId = repositoryId;
	}

	@Override
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getExtractTool() {
		return extractTool;
	}

	public void setExtractTool(String extractTool) {
		this.extractTool = extractTool;
	}

	
}
