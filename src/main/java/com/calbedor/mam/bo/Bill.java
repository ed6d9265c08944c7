/*
 * Persistent record for a topic (专题) in MAS_BILL, holding its name, counts, review status, logo
 * and text fields, and handing it to the checking interface as a name-only property map. Status
 * decides both whether the topic may be deleted and its display text, which comes from the
 * BillConst enum. The logo falls back to a fixed default image path when unset. EXPLICIT
 * polymorphism makes Hibernate return these rows only for queries that name this class.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.check.ICheckable;
import com.calbedor.mam.constant.BillConst;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

@Entity
@Table(name = "MAS_BILL")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Bill extends BaseEntity implements ICheckable {

	/**
	 *专题名称
	 */
	@Column(name = "`NAME`")
	private String name;
	
	/**
	 *视频总数
	 */
	@Column(name = "`VIDEOSTOTAL`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videosTotal;
	
	/**
	 *审核状态
	 */
	@Column(name = "`STATUS`")
    @Enumerated(EnumType.STRING)
	private BillConst.BillEnum status;
	
	/**
	 *专题logo
	 */
	@Column(name = "`THUMBURL`")
	private String thumbUrl;
	
	@Column(name = "`SUMMARY`")
	private String summary;//专题描述
	/**
	 * Length 1024 sets this column's size; the other string columns here use the provider's
	 * default length.
	 */
	@Column(name = "`INTRODUCE`", length = 1024)
	private String introduce;
	@Column(name = "`PEOPLE`")
	private String people;

	/**
     * 播放量
     */
    @Column(name = "`PLAYCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int playCount;
	

	public String getPeople() {
		return people;
	}
	public void setPeople(String people) {
		this.people = people;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public int getVideosTotal() {
		return videosTotal;
	}
	public void setVideosTotal(int videosTotal) {
		this.videosTotal = videosTotal;
	}
	/**
	 * Status is stored as the enum constant's name (EnumType.STRING), so renaming a BillEnum
	 * constant stops rows already saved from loading into it.
	 */
	public BillConst.BillEnum getStatus() {
		return status;
	}
	public void setStatus(BillConst.BillEnum status){
		this.status=status;
	}
	public void setName(String name){
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Only the name is handed to checking, and its value is null when no name is set; a new
	 * HashMap is built on each call.
	 */
	@Override
	public Map<String, String> getCheckableProperties() {
		Map<String, String> pros = new HashMap<String, String>();
		pros.put("name", getName());
		return pros;
	}
	
	/**
	 * True only when status is CHECK_WAIT or CHECK_UNPASS; any other status, including null, gives
	 * false.
	 */
	public boolean canDelete() {
		if (this.getStatus() != BillConst.BillEnum.CHECK_WAIT
				&& this.getStatus() != BillConst.BillEnum.CHECK_UNPASS) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null instead of failing when no status is set; otherwise the text comes from the
	 * enum constant.
	 */
	public String getStatusText(){
		if(this.status==null)
			return null;
		return status.getDecription();
	}
	
	public String getStatusTextByLocale(String locale){
		if(this.status==null)
			return null;
		return status.getDecriptionByLocale(locale);
	}
	
	final static String DEFAULTTHUMBURL = "/mas/image/status/defaultVideoThumb.png";

	public String getDefaultThumbUrl(){
	    return DEFAULTTHUMBURL;
	}
	
	/**
	 * 返回专题logo地址，未设置时返回默认图片地址
	 */
	public String getBillLogoUrl () {
		// A thumbUrl that StringHelper.isEmpty reports as empty falls back to DEFAULTTHUMBURL;
		// getDefaultThumbUrl returns that same path whether or not a logo is set.
		if (StringHelper.isEmpty(this.getThumbUrl())) {
			return DEFAULTTHUMBURL;
		}
		return this.thumbUrl;
	}

	public int getPlayCount() {
		return playCount;
	}
	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}
}
