/*
 * Persists one frame screenshot sample in MAS_CFRAMES and keeps its marked regions in two forms:
 * the stored areas string and a transient, lazily built list of CharacteredArea. getAreasList
 * parses the string into the list, setAreasList rebuilds the string from a list, and setAreas
 * discards the cached list, so the two forms stay in step only through these setters. The url is
 * not persisted and must be set before toJSON for the JSON to carry it.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.util.JSONHelper;
import com.calbedor.mam.view.servlet.clip.IJsonable;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 帧截图实体
 */
@Entity
@Table(name = "MAS_CFRAMES")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class CharacteredFrame extends BaseEntity implements IJsonable {
	
	/**
	 * 两方样本类型
	 */
	public static final int TYPE_2CHOOSE_FRAME = 0;
	
	/**
	 * 事件样本类型
	 */
	public static final int TYPE_EVNET_FRAME = 1;
	
	/**
	 * 废片样本类型
	 */
	public static final int TYPE_RUBBISH_FRAME = 2;

	/**
	 * 帧截图文件名称
	 */
	@Column(name = "`FILENAME`")
	private String fileName;

	/**
	 * 帧截图文件的子目录
	 */
	@Column(name = "`SUBPATH`")
	private String subPath;

	/**
	 * 标记的区域，每个区域的格式如下：行号,列号,区域标号
	 * 不同区域之间用分号隔开
	 */
	@Column(name = "`AREAS`")
	private String areas;

	/**
	 * 帧截图样本类型 0-两方样本库 1-事件检测样本库 2-垃圾画面样本库 
	 */
	@Column(name = "`TYPE`")
	private int type;

	/**
	 * 样本视频ID
	 */
	@Column(name = "`SAMPLEVIDEOID`")
	private int sampleVideoId;
	
	/**
	 * 样本ID
	 */
	@Column(name = "`SAMPLEID`")
	private int sampleId;

	/**
	 * 帧截图序号
	 */
	@Column(name = "`FRAMEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int frameId;

	/**
	 * 帧截图URL
	 */
	@Transient
	private String url;

	/**
	 * 标记的区域列表
	 */
	@Transient
	private List<CharacteredArea> areasList;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSubPath() {
		return subPath;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSampleVideoId() {
		return sampleVideoId;
	}

	public void setSampleVideoId(int sampleVideoId) {
		this.sampleVideoId = sampleVideoId;
	}
	
	public int getSampleId() {
		return sampleId;
	}

	public void setSampleId(int sampleId) {
		this.sampleId = sampleId;
	}

	public int getFrameId() {
		return frameId;
	}

	public void setFrameId(int frameId) {
		this.frameId = frameId;
	}

	public String getAreas() {
		return areas;
	}

	public void setAreas(String areas) {
		this.areas = areas;
		// Drops the parsed cache so the next getAreasList call reparses the new string instead of
		// returning regions from the old one.
		this.areasList = null;
	}

	/**
	 * Parses areas lazily, using the format "row,col,value" with entries separated by ';'. For
	 * example, "1,2,3;4,5" gives one area (row 1, col 2, value 3) and skips "4,5". A null or empty
	 * areas gives a new empty list that is not cached. The parsed list is cached on first use, and
	 * setAreas clears that cache.
	 */
	public List<CharacteredArea> getAreasList() {
		if (areas == null || "".equals(areas)) {
			return new ArrayList<CharacteredArea>();
		}
		
		if (areasList == null) {
			areasList = new ArrayList<CharacteredArea>();
			String[] areaParts = areas.split(";");
			for (String areaText : areaParts) {
				String[] strArea = areaText.split(",");
				if (strArea != null && strArea.length == 3) {
					CharacteredArea area = new CharacteredArea();
					try {
						// No trimming is done, so an entry such as "1, 2,3" throws here and the
						// whole entry is dropped.
						area.setRow(Integer.valueOf(strArea[0]));
						area.setCol(Integer.valueOf(strArea[1]));
						area.setValue(Integer.valueOf(strArea[2]));
						areasList.add(area);
					} catch (NumberFormatException e) {
						// 跳过格式不正确的区域
					}
				}
			}
		}
		// A non-empty result is the cached list itself, so a caller that edits it changes what
		// later calls return but not the stored areas string. A parse that found nothing leaves an
		// empty cache, so later calls skip parsing and each gets a fresh list.
		return (areasList.size() > 0) ? areasList : new ArrayList<CharacteredArea>();
	}

	/**
	 * Keeps the given list as the cache and writes areas back as row,col,value entries joined by
	 * ';'. For example, regions (1,2,3) and (4,5,6) give "1,2,3;4,5,6", and an empty list gives
	 * "", which makes isMarked false. The list must not be null, because the for-each loop would
	 * throw.
	 */
	public void setAreasList(List<CharacteredArea> areasList) {
		this.areasList = areasList;
		StringBuffer sbAreas = new StringBuffer();
		for (CharacteredArea area : areasList) {
			sbAreas.append(area.getRow())
					.append(',')
					.append(area.getCol())
					.append(',')
					.append(area.getValue())
					.append(';');
		}
		if (sbAreas.length() > 0) {
			sbAreas.deleteCharAt(sbAreas.length() - 1);
		}
		this.areas = sbAreas.toString();
	}
	
	@Override
	public Object fromJSON(String json) {
		// Only id is read back; every other field keeps its current value.
		JSONHelper helper = new JSONHelper(json);
		this.id = helper.getInt("id");
		return this;
	}

	@Override
	public String toJSON() {
		JSONHelper helper = new JSONHelper();
		helper.addFiled("id", id);
		helper.addFiled("fileName", fileName);
		helper.addFiled("type", type);
		helper.addFiled("url", url);
		helper.addFiled("isMarked", isMarked());
		return helper.toString();
	}
	
	/**
	 * True for any non-empty areas string, even one like "4,5" that yields no parsed region.
	 */
	public boolean isMarked() {
		if (areas == null || "".equals(areas)) {
			return false;
		}
		return true;
	}
}
