/*
 * Maps a stored image file to one MAS_SOURCEIMAGE row. The row holds where the file lives
 * (repository id and sub path), its size and MD5 digest, how and where it was first ingested, and
 * free-text catalogue details. The file constructor fills the storage fields from a MASFile in one
 * pass. The no-argument constructor, which JPA entities need, leaves every field at its default
 * for the setters to fill. Media values such as duration and formats are inherited fields;
 * toString prints them, and toJSON turns a fixed subset into a JSON string through JSONUtil.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.utils.DigestUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.mam.bo.MASVideo.MovieType;
import com.calbedor.mam.constant.VideoConst.CreatedManner;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.MASFile;
import com.calbedor.mam.view.servlet.clip.IJsonable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 素材、源图片 {@code SourceImage}
 */
@Entity
@Table(name = "MAS_SOURCEIMAGE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class SourceImage extends BaseMediaEntity implements IFileable, IJsonable{

	/** 文件名：存在服务器上（可能被改名） */
	@Column(name = "`FILENAME`") private String fileName;
	/** 文件标题：给用户看的 */
	@Column(name = "`TITLE`") private String title;
	/** 所在的FS根路径 */
	@Column(name = "`FSROOT`") private String fsRoot;
	/** 保存在后台服务的子路径 */
	@Column(name = "`SUBPATH`") private String subPath;
	
	/** 所在的 存储系统ID */
	@Column(name = "`REPOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor") private int repositoryId;
	/** 对象状态 */
	@Column(name = "`STATUS`")
	@Enumerated(EnumType.STRING) private VideoStatusEnum status;
	/** 第一次入库的方式 */
	@Column(name = "`CREATEDMANNER`")
	@Enumerated(EnumType.STRING) private CreatedManner createdManner;
	/** 转码后被派生的视频ID */
	@Column(name = "`DERIVEDVIDEOIDS`") private String derivedVideoIds;
	/** 所属的类型ID列表 */
	@Column(name = "`TYPEIDS`") private String typeIds="";
	
	/** 实际文件大小，单位是bytes */
	@Column(name = "`SIZE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor") private long size;
	
	/**文件MD5校验值*/
	@Column(name = "`MD5SUM`") private String md5sum;
	
	//=====================================================================================
	//-----------------------Meta Information--------------------------------------------

	/** 在入库时给出的原始文件名 */
	@Column(name = "`ORIGINNAME`") private String originName;
	/** 文件扩展名：后缀名 */
	@Column(name = "`FILEEXT`") private String fileExt;
	
	/** 通过哪个业务项目的Consumer发布的 */
	@Column(name = "`CONSUMERAPP`") private String consumerApp;
	
	
	/** 上传或采集时的IP */
	@Column(name = "`CREATEDIP`") private String createdIP;
	
	
	/** 入库或采集时的栏目 */
	@Column(name = "`CATEGORYID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor") private int categoryIdOnCreated;
	/** 入库或采集时的栏目名称 */
	@Column(name = "`CATEGORYNAMEONCREATED`") private String categoryNameOnCreated;
	/** 保存入库时填写的标记 */
	@Column(name = "`TAGSONCREATED`") private String tagsOnCreated;
	
	/** 发布年份 */
	@Column(name = "`YEAR`") private String year;
	
	/** 发行地区 */
	@Column(name = "`REGION`") private String region;
	
	/** 语言 */
	@Column(name = "`LANG`") private String lang;
	
	/** 人物 */
	@Column(name = "`PEOPLE`") private String people;
	
	/** 简介 */
	@Column(name = "`INTRO`", length = 1024) private String intro;
	
	/** 类型 */
	@Column(name = "`MTYPE`")
	@Enumerated(EnumType.STRING) private MovieType mtype;
	
	/** 
	 * 根据存储系统中的文件构造.
	 */
	public SourceImage(MASFile repoFile) {
		// Every value below is read from the file on disk at construction time, so the MASFile
		// must already point at the stored copy. java.io.File.length() quietly returns 0 for a
		// missing file instead of failing.
		File file = repoFile.getFile();
		// Only the final path element is kept here; the directory part is carried separately by
		// subPath and repositoryId.
		this.fileName = file.getName();
		this.fileExt = FileUtil.getFileExtension(file);
		this.size = file.length();
		this.md5sum = DigestUtil.md5Hex(file);
		// Creation time is stamped in epoch milliseconds when the object is built, not when it is
		// saved.
		this.createdTime = System.currentTimeMillis();
		this.subPath = repoFile.getSubPath();
		// subPath and repositoryId together locate the file inside its storage system; fsRoot is
		// not set by this constructor.
		this.repositoryId = repoFile.getRepositoryId();
	}
	/**
	 * Leaves every field at its Java default: null for references, 0 for repositoryId, size and
	 * categoryIdOnCreated, and the empty string for typeIds because of its initializer.
	 */
	public SourceImage() {
	}
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("SourceImage [");
		// Null fileName, subPath and originName are left out entirely, while the size and media
		// values are always printed. For example, fileName a.jpg, repositoryId 3, size 2048 and no
		// sub path or origin name give text starting SourceImage [fileName=a.jpg, repositoryId=3,
		// 2048bytes, ...
		if (this.fileName != null) sb.append("fileName=").append(fileName).append(", ");
		sb.append("repositoryId=").append(repositoryId).append(", ");
		if (subPath != null) sb.append("subPath=").append(subPath).append(", ");
		if (originName != null) sb.append("originName=").append(originName).append(", ");
		sb.append(this.size).append("bytes, ");
		sb.append(this.duration).append("sec, ");
		// When the demuxer or a format is null, StringBuilder writes the word null in its place.
		sb.append("format: ").append(this.demuxer).append(" (");
		sb.append(this.videoFormat).append("/").append(this.audioFormat).append(") ");
		sb.append("]");
		return sb.toString(); 
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 返回文件名.
	 */
	public String getName() {
		// The name and fileName properties share one field, because getName and setName only
		// forward to the fileName accessors.
		return this.getFileName();
	}
	
	/**
	 * 设置文件名,将交给下面 {@link #setFileName(String)}.
	 */
	public void setName(String name) {
		this.setFileName(name);
	}
	
	@Override
	public String getFileName(){
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	@Override
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public CreatedManner getCreatedManner() {
		// A missing manner is replaced with CreatedManner.NULL and stored back in the field.
		// Callers never get null from this getter, but the field itself stays null until the first
		// call.
		if (this.createdManner == null) {
			this.createdManner = CreatedManner.NULL;
		}
		return this.createdManner;
	}
	public void setCreatedManner(CreatedManner createdManner) {
		this.createdManner = createdManner;
	}
	public String getCategoryNameOnCreated() {
		return categoryNameOnCreated;
	}
	public void setCategoryNameOnCreated(String categoryNameOnCreated) {
		this.categoryNameOnCreated = categoryNameOnCreated;
	}
	public String getDerivedVideoIds() {
		return derivedVideoIds;
	}
	public void setDerivedVideoIds(String derivedVideoIds) {
		this.derivedVideoIds = derivedVideoIds;
	}
	public String getOriginName() {
		return originName;
	}
	public void setOriginName(String originName) {
		this.originName = originName;
	}
	public String getCreatedIP() {
		return createdIP;
	}
	public void setCreatedIP(String uploadIP) {
		this.createdIP = uploadIP;
	}

	public String getAuthor() {
		return null;
	}
	public int getCategoryIdOnCreated() {
		return categoryIdOnCreated;
	}
	public void setCategoryIdOnCreated(int categoryId) {
		this.categoryIdOnCreated = categoryId;
	}
	public String getFileExt() {
		return this.fileExt;
	}
	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}
	@Deprecated
	public String getFsRoot() {
		return this.fsRoot;
	}
	public void setFsRoot(String parentFSPath) {
		this.fsRoot = parentFSPath;
	}
	public VideoStatusEnum getStatus() {
		return status;
	}
	public void setStatus(VideoStatusEnum status) {
		this.status = status;
	}
	@Override
	public String getSubPath() {
		return subPath;
	}
	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}
	public String getConsumerApp() {
		return consumerApp;
	}
	public void setConsumerApp(String consumerApp) {
		this.consumerApp = consumerApp;
	}

	@Override
	public int getRepositoryId() {
		return this.repositoryId;
	}

	@Override
	public Object fromJSON(String jsonString) throws Exception {
		return null;
	}

	@Override
	public String toJSON() {
		// The keys name, token and srcFileName all carry the same stored file name, while
		// originName keeps the name given at ingest. Values go into a HashMap, which keeps no
		// insertion order.
		Map<String, Object> videoInfo = new HashMap<String, Object>();
		videoInfo.put("id", this.getId());
		videoInfo.put("name", this.getName());
		videoInfo.put("token", this.getName());
		videoInfo.put("originName", this.getOriginName());
		videoInfo.put("srcFileName", this.getName());
		videoInfo.put("duration", this.getDuration());
		videoInfo.put("width", this.getWidth());
		videoInfo.put("height", this.getHeight());
		videoInfo.put("bps", this.getBitrate());
		videoInfo.put("fps", this.getFps());

		return JSONUtil.toJSON(videoInfo);
	}
	public void setTagsOnCreated(String tagsOnCreated) {
		this.tagsOnCreated = tagsOnCreated;
	}
	public String getTagsOnCreated() {
		return this.tagsOnCreated;
	}
	@Override
	public boolean isPublished() {
		// Source images are never reported as published; every instance returns false.
		return false;
	}
	public String getMd5sum() {
		return md5sum;
	}
	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getPeople() {
		return people;
	}
	public void setPeople(String people) {
		this.people = people;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public MovieType getMtype() {
		return mtype;
	}
	public void setMtype(MovieType mtype) {
		this.mtype = mtype;
	}
	
	/**判断是否 是业务项目（消费方）上传的*/
	public boolean isFromConsumer(){
		// Only a non-null, non-empty consumerApp counts. Null and "" give false, while a value
		// made only of spaces, such as " ", gives true because nothing is trimmed.
		if(this.getConsumerApp()!=null&&!"".equals(this.getConsumerApp()) ){
			return true;
		}
		return false;
	}
	public String getTypeIds() {
		// Starts as the empty string on new objects, but setTypeIds accepts any value including
		// null, so a loaded or updated object may hold null here.
		return typeIds;
	}
	public void setTypeIds(String typeIds) {
		this.typeIds = typeIds;
	}
}
