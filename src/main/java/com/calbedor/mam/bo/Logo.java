/*
 * Persistent record in MAS_LOGO describing a logo file: its name, display name, fsRoot, sub-path,
 * size, repository, uploader IP, selection and built-in flags, and a logo type. The MASFile
 * constructor fills in the file facts and resets the flags, while JPA uses the no-argument one.
 * Its overridden getters expose file name, sub-path, size and repository id, and isPublished
 * always returns false.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.IHttpOnly;
import com.calbedor.mam.model.MASFile;

import java.io.File;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
* @Description : 水印logo对象
* @ClassName: Logo
*/
@Entity
@Table(name = "MAS_LOGO")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Logo extends BaseEntity implements IFileable, IHttpOnly{

	/**
	* 水印类型
	*/
	public enum LogoTypeEnum{
		/**
		 * toString returns the short description, but EnumType.STRING persists name(), so the
		 * LOGOTYPE column holds values such as WATERMARKLOGO rather than WATERMARK.
		 */
		FRONTLOGO("FRONT"),WATERMARKLOGO("WATERMARK"),PLAYERLOGO("PLAYERLOGO"),NOLOGO("NO");
		private String description;
		LogoTypeEnum(String description){
			this.description = description;
		}
		@Override
		public String toString() {
			return description;
		}
	}

	@Column(name = "`FILENAME`")
	private String fileName;
	@Column(name = "`DISPLAYENAME`")
	private String displayName;
	@Column(name = "`FSROOT`")
	private String fsRoot;
	@Column(name = "`SUBPATH`")
	private String subPath;
	/**
	 * Boolean wrapper rather than boolean, so it is null on an instance from the no-argument
	 * constructor or a row with a null column; callers unboxing it must handle that.
	 */
	@Column(name = "`SELECTED`")
	private Boolean selected;
	@Column(name = "`SIZE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long size;
	@Column(name = "`REPOSITORYID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int repositoryId;
	@Column(name = "`UPLOADIP`")
	private String uploadIP;
	// 是否是内置logo 的 标识
	@Column(name = "`ISINTERNAL`")
	private Boolean isInternal;

	/*
	标识logo，保留字段
	 */
	@Column(name = "`LOGOTYPE`")
	@Enumerated(EnumType.STRING)
	private LogoTypeEnum logoType;
	
	public Boolean getIsInternal() {
		return isInternal;
	}
	
	public void setIsInternal(Boolean isInternal) {
		this.isInternal = isInternal;
	}
	public Logo(){};
	/**
	 * Takes the name and byte length of masFile's file, its sub-path and its repository id. It
	 * starts the logo unselected, not built in and of type NOLOGO. displayName, fsRoot and
	 * uploadIP stay null for the caller to set.
	 */
	public Logo(MASFile masFile) {
		File file = masFile.getFile();
		this.fileName = file.getName();
		this.size = file.length();
		this.subPath = masFile.getSubPath();
		this.selected = false;
		this.isInternal = false; // 默认是 非内置
		this.repositoryId = masFile.getRepositoryId();
		this.logoType = LogoTypeEnum.NOLOGO;
	}
	
	@Override
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFsRoot() {
		return fsRoot;
	}

	public void setFsRoot(String fsRoot) {
		this.fsRoot = fsRoot;
	}

	@Override
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public int getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(int repositoryId) {
		this.repositoryId = repositoryId;
	}

	public String getUploadIP() {
		return uploadIP;
	}

	public void setUploadIP(String uploadIP) {
		this.uploadIP = uploadIP;
	}

	@Override
	public String getSubPath() {
		return subPath;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	@Override
	public boolean isPublished() {
		return false;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public LogoTypeEnum getLogoType() {
		return logoType;
	}

	public void setLogoType(LogoTypeEnum logoType) {
		this.logoType = logoType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}




}
