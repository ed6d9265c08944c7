/*
 * Hibernate entity for one advertisement in MAS_ADVERTISE. It holds a name, position code,
 * content, type, the play window and creation time as long values, a link, author, linked video,
 * owning user, publish count, out-link flag and status. The Str accessors convert the on and off
 * times to and from text through DateUtil, working on the same two long fields rather than
 * separate storage. getAdPositionDesc maps the four-digit position code to a Chinese label, and
 * the IJsonable and IFileable methods return fixed values.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.constant.AdvertiseConst;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.view.servlet.clip.IJsonable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_ADVERTISE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Advertise extends BaseEntity  implements IJsonable,IFileable{

	/**
	 * 广告名称
	 */
	@Column(name = "`AD_NAME`")
	private String adName;

	/**
	 * 广告位置 0100 播放前， 0001 播放后， 0010 暂停时， 1000 始终插播
	 */
	@Column(name = "`AD_POSITION`")
	private String adPosition;
	
	/**
	 * 素材ID
	 */
	private int resourceId;

	
	/**
	 * 广告内容
	 */
	@Column(name = "`AD_CONTENT`")
	private String adContent;
	
	/**
	 * 广告类型
	 */
	@Column(name = "`AD_TYPE`")
	@Enumerated(EnumType.STRING)
	private AdvertiseConst.adTypeEnum adType;
	
	/**
	 * 播出开始时间
	 */
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`AD_ONTIME`")
	private long adOntime;
	/**
	 * 播出结束时间
	 */
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`AD_OFFTIME`")
	private long adOfftime;
	
	/**
	 * 创建时间
	 */
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`AD_CREATETIME`")
	private long adCreatetime;
	
	
	/**
	 * 广告热区链接URL,跳转外部URL
	 */
	@Column(name = "`AD_HREF`")
	private String adHref;
	
	
	/**
	 * 作者
	 */
	@Column(name = "`AUTHOR`")
	private String author;
	
	
	/**
	 * 关联的视频的ID
	 */
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`MASVIDEOID`")
	private int masVideoId;
	
	/*
	 * 用户id
	 */
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`AD_USERID`")
	private int adUserId;
	
	@Column(name = "`AD_USERINDCO`")
	private String adUserIndcoope;
	
	/*
	 * vod 发布计数
	 */
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`PUBLISHVODCOUNT`")
	private int publishVodCount;
	
	/*
	 * 是否外链
	 */
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name = "`ISOUTLINK`")
	private boolean isOutLink;
	
	/**
	 * Stored by constant name, so renaming an AdvertiseConst.adStatus constant breaks existing
	 * rows; adType is mapped the same way.
	 */
	@Column(name = "`AD_STATUS`")
	@Enumerated(EnumType.STRING)
	private AdvertiseConst.adStatus adStatus;
	
	
	/**
	 * No-argument constructor that Hibernate uses to build loaded rows.
	 */
	public Advertise() {

		super();
	}





	public AdvertiseConst.adStatus getAdStatus() {
		return adStatus;
	}




	public void setAdStatus(AdvertiseConst.adStatus adStatus) {
		this.adStatus = adStatus;
	}




	/**
	 * The field is named isOutLink, but the accessors make the bean property outLink.
	 */
	public  boolean isOutLink() {
		return isOutLink;
	}




	public void setOutLink(boolean isOutLink) {
		this.isOutLink = isOutLink;
	}




	public int getPublishVodCount() {
		return publishVodCount;
	}




	/**
	 * Nothing here increments the count; callers set the whole value.
	 */
	public void setPublishVodCount(int publishVodCount) {
		this.publishVodCount = publishVodCount;
	}




	public String getAdUserIndcoope() {
		return adUserIndcoope;
	}




	public void setAdUserIndcoope(String adUserIndcoope) {
		this.adUserIndcoope = adUserIndcoope;
	}




	public String getAdPosition() {
		return adPosition;
	}




	public void setAdPosition(String adPosition) {
		this.adPosition = adPosition;
	}




	public int getAdUserId() {
		return adUserId;
	}




	public void setAdUserId(int adUserId) {
		this.adUserId = adUserId;
	}




	public String getAdName() {
		return adName;
	}




	public void setAdName(String adName) {
		this.adName = adName;
	}




	public String getAdContent() {
		return adContent;
	}




	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}




	public AdvertiseConst.adTypeEnum getAdType() {
		return adType;
	}




	public void setAdType(AdvertiseConst.adTypeEnum adTypeEnum) {
		this.adType = adTypeEnum;
	}




	/**
	 * Raw start of the play window, the same field that the Str accessors format and parse.
	 */
	public long getAdOntime() {
		return adOntime;
	}




	public void setAdOntime(long adOntime) {
		this.adOntime = adOntime;
	}




	public long getAdOfftime() {
		return adOfftime;
	}




	public void setAdOfftime(long adOfftime) {
		this.adOfftime = adOfftime;
	}

	
	/**
	 * Formats the stored adOntime with DateUtil.formatMillis; nothing separate is kept for the
	 * string form.
	 */
	public String getAdOntimeStr() {
		return DateUtil.formatMillis(adOntime);
	}




	/**
	 * Parses the text with DateUtil.formatDateTime and overwrites adOntime, so this and
	 * setAdOntime write the same field and the later call wins.
	 */
	public void setAdOntimeStr(String adOntimeStr) {
		this.adOntime = DateUtil.formatDateTime(adOntimeStr);
	}




	public String getAdOfftimeStr() {
		return DateUtil.formatMillis(adOfftime);
	}




	/**
	 * Same as setAdOntimeStr, but for the end of the play window.
	 */
	public void setAdOfftimeStr(String adOfftimeStr) {
		this.adOfftime = DateUtil.formatDateTime(adOfftimeStr);
	}




	public long getAdCreatetime() {
		return adCreatetime;
	}




	public void setAdCreatetime(long adCreatetime) {
		this.adCreatetime = adCreatetime;
	}




	public String getAdHref() {
		return adHref;
	}




	public void setAdHref(String adHref) {
		this.adHref = adHref;
	}




	public String getAuthor() {
		return author;
	}




	public void setAuthor(String author) {
		this.author = author;
	}




	/**
	 * Every advertisement reports repository 0.
	 */
	@Override
	public int getRepositoryId() {
		return 0;
	}




	public int getResourceId() {
		return resourceId;
	}




	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}




	@Override
	public Object fromJSON(String jsonStr) throws Exception {
		return null;
	}




	@Override
	public String toJSON() {
		return null;
	}




	@Override
	public String getFileName() {
		return null;
	}




	@Override
	public long getSize() {
		return 0;
	}




	@Override
	public String getSubPath() {
		return null;
	}




	@Override
	public boolean isPublished() {
		return false;
	}




	public int getMasVideoId() {
		return masVideoId;
	}




	public void setMasVideoId(int masVideoId) {
		this.masVideoId = masVideoId;
	}
	
	/**
	 * Compares against the four codes in the adPosition field comment, so "0010" gives 暂停时. Any
	 * other code returns null, and a null adPosition throws NullPointerException because equals is
	 * called on the field.
	 */
	public String getAdPositionDesc(){
		if (adPosition.equals("0100"))
		{
			return "播放前";
		}
		else if (adPosition.equals("0001"))
		{
			return "播放后";
		}
		else if (adPosition.equals("0010"))
		{
			return "暂停时";
		}
		else if (adPosition.equals("1000"))
		{
			return "始终插播";
		}
		else
		{
			return null;
		}
	}
	
	
}
