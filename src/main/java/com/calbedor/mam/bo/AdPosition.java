/*
 * Hibernate entity for an ad slot in MAS_ADPOSITION, holding a name, type, category, ad count,
 * description and an inside id. Four play-position codes with Chinese labels sit alongside it, and
 * positionToString turns an array of those codes into one label string.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="`MAS_ADPOSITION`")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class AdPosition extends BaseEntity{
	@Column(name="`NAME`")
	private String name;
	@Column(name="`TYPE`")
	private String type;
	@Column(name="`CATEGORYID`")
	@org.hibernate.annotations.AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int categoryId;
	@Column(name="`ADCOUNT`")
	@org.hibernate.annotations.AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int adCount;
	@Column(name="`DESCRIPTION`")
	private String description;
	@org.hibernate.annotations.AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	@Column(name="`INSIDEID`")
	private int insideId;

	/**
	 * No-argument constructor that Hibernate uses to build loaded rows.
	 */
	public AdPosition() {}
	
	/**
	 * These four codes are the only values positionToString recognises; each one maps to the label
	 * with the same suffix.
	 */
	public static final int START=64;
	public static final int ALWAYS=1000;
	public static final int PAUSE=9;
	public static final int NEVER=0;
	public static final String STR_START="开始时播放";
	public static final String STR_ALWAYS="始终播放";
	public static final String STR_PAUSE="暂停时播放";
	public static final String STR_NEVER="不插播";
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getAdCount() {
		return adCount;
	}
	public void setAdCount(int adCount) {
		this.adCount = adCount;
	}
	public int getInsideId() {
		return insideId;
	}
	public void setInsideId(int insideId) {
		this.insideId = insideId;
	}
	/**
	 * Overrides BaseEntity's description with the mapped DESCRIPTION column.
	 */
	@Override
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * 获取广告位置描述信息
	 */
	public static String positionToString(int[] ids){
		StringBuilder sb = new StringBuilder();
		int temp = 0;
		// Each element is tested against all four codes, so unknown codes add nothing, repeated
		// codes add repeated labels, and a trailing 、 remains whenever anything was added. For
		// example, {64, 9} gives "开始时播放、暂停时播放、", an empty array gives "", and a null array throws
		// NullPointerException.
		for(int i = 0; i < ids.length; i++){
			temp = ids[i];
			if(temp == START){
				sb.append(STR_START + "、");
			}
			if(temp == ALWAYS){
				sb.append(STR_ALWAYS + "、");
			}
			if(temp == PAUSE){
				sb.append(STR_PAUSE + "、");
			}
			if(temp == NEVER){
				sb.append(STR_NEVER + "、");
			}
		}
		return sb.toString();
	}
}
