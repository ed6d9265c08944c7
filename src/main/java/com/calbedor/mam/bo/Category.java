/*
 * Persistent node of the category tree in MAS_CATEGORY, carrying its parent, level, root and dn
 * path, video counts with and without descendants, and per-period play counts. As a TreeNode,
 * parentId 0 marks a top node and level is derived from the number of slashes in dn. As an
 * IStatDynamicRecordable it gives fixed answers for category id, main category name and image
 * path. Equality is by id alone, and the copy constructor copies every column, including the audit
 * fields.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.constant.CategoryConst;
import com.calbedor.mam.statistics.IStatDynamicRecordable;
import com.calbedor.mam.util.TreeNode;
import com.calbedor.mam.view.util.UrlHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * Category 栏目实体表。
 * 
 * 属性说明：
 * level:表示当前栏目在多级节点中的所在层级，顶级栏目节点层级为1
 * videoCount:表示当前栏目下视频的数目
 * videoCountWithChildren:包含子栏目在内的视频数目
 * pubVideoCount:表示发布状态下的视频数量
 * pubVideoCountWithChild:包含子栏目在内的发布状态视频数量
 * rootId:根栏目id
 */
@Entity
@Table(name = "MAS_CATEGORY")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Category extends BaseEntity implements IStatDynamicRecordable, TreeNode<Category>{
	
	@Column(name = "`NAME`")
	private String name;
	
	@Column(name = "`PARENTID`")
	private int parentId;
	
	@Column(name = "`LEVEL`")
	private int level;
	
	@Column(name = "`VIDEOCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long videoCount;
	
	@Column(name="`VIDEOCOUNTWITHCHILDREN`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long videoCountWithChildren;
	
	@Column(name = "`PUBVIDEOCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long pubVideoCount;
	
	@Column(name = "`PUBVIDEOCOUNTWITHCHILD`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long pubVideoCountWithChild;
	
	/**
	 * New instances default to VOD; the value is stored as the enum constant's name.
	 */
	@Column(name = "`MEDIATYPE`")
    @Enumerated(EnumType.STRING)
	private CategoryConst.mediaTypeEnum mediaType = CategoryConst.mediaTypeEnum.VOD;
	
	// 栏目自定义元数据
	@Column(name="`FIELDS`")
	private String fields;
	
	@Column(name = "`LASTHOURCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastHourCount;
	
	@Column(name = "`LASTDAYCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastDayCount;
	
	@Column(name = "`LASTWEEKCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastWeekCount;
	
	@Column(name = "`LASTMONTHCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastMonthCount;
	
	@Column(name = "`TOTALCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long totalCount;
	
	/**
	 * English name, returned by getCateName for en_US; zh_CN returns name.
	 */
	@Column(name = "`NAME_EN`")
	private String name_en;
	
	/**
	 * Id of the tree's root, stored as given; neither the setter nor the copy constructor checks
	 * it against parentId.
	 */
	@Column(name = "`ROOTID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int rootId;
	
	/**
	 * Path string whose '/' count gives the level in computeAndSetLevel; getCateoryDn also returns
	 * it.
	 */
	@Column(name = "`CATEGORYDN`")
	private String dn;
	
	@Column(name = "`FORBIDFROMFRONT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean forbidFromFront;
	
	/**
	 * Because an int field starts at 0, a category whose parent was never set also counts as top.
	 */
	public boolean isTop(){
		if(parentId==0){
			return true;
		}
		return false;
	}
	
	
	
	
	public Category() {
	}
	/**
	 * Copies the BaseEntity audit fields as well as every column, so the copy has the same id and
	 * is equal to the source. Counts pass through the getters, so a negative videoCount or
	 * pubVideoCount, e.g. -3, arrives as 0; a null argument throws NullPointerException.
	 */
	public Category(Category category){
		this.id=category.getId();
		this.createdTime=category.getCreatedTime();
		this.createdUser=category.getCreatedUser();
		this.createdUserId=category.getCreatedUserId();
		this.createdUserNickname=category.getCreatedUserNickname();
		this.name=category.getName();
		this.parentId=category.getParentId();
		this.level=category.getLevel();
		this.videoCount=category.getVideoCount();
		this.videoCountWithChildren=category.getVideoCountWithChildren();
		this.pubVideoCount=category.getPubVideoCount();
		this.pubVideoCountWithChild=category.getPubVideoCountWithChild();
		this.mediaType=category.getMediaType();
		this.fields=category.getFields();
		this.lastHourCount=category.getLastHourCount();
		this.lastDayCount=category.getLastDayCount();
		this.lastWeekCount=category.getLastWeekCount();
		this.lastMonthCount=category.getLastMonthCount();
		this.totalCount=category.getTotalCount();
		this.name_en=category.getName_en();
		this.rootId=category.getRootId();
		this.dn=category.getDn();
		this.forbidFromFront=category.isForbidFromFront();
	}
	public String getName_en() {
		return name_en;
	}
	public void setName_en(String name_en) {
		this.name_en = name_en;
	}
	public long getLastHourCount() {
		return lastHourCount;
	}

	public void setLastHourCount(long lastHourCount) {
		this.lastHourCount = lastHourCount;
	}

	public long getLastDayCount() {
		return lastDayCount;
	}

	public void setLastDayCount(long lastDayCount) {
		this.lastDayCount = lastDayCount;
	}

	public long getLastWeekCount() {
		return lastWeekCount;
	}

	public void setLastWeekCount(long lastWeekCount) {
		this.lastWeekCount = lastWeekCount;
	}

	public long getLastMonthCount() {
		return lastMonthCount;
	}

	public void setLastMonthCount(long lastMonthCount) {
		this.lastMonthCount = lastMonthCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * A negative stored value reads as 0, e.g. -2 returns 0 while the field keeps -2;
	 * videoCountWithChildren and pubVideoCountWithChild are returned without this clamp.
	 */
	public long getPubVideoCount() {
		if(pubVideoCount<0){
			return 0;
		}
		return pubVideoCount;
	}

	public void setPubVideoCount(long pubVideoCount) {
		this.pubVideoCount = pubVideoCount;
	}

	@Override
	public String toString() {
		return this.getName();
	}

	@Override
    public boolean equals(Object obj){
		// Only id is compared, so two instances with the same id but different names are equal; a
		// non-Category argument, including null, gives false.
		if (!(obj instanceof Category)){
			return false;
		}
		Category anotherCategory = (Category) obj;
		if (this.id == anotherCategory.id){
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		// Surrounding whitespace is trimmed before storing; a null name throws
		// NullPointerException because trim is called on it.
		this.name = name.trim();
	}

	@Override
	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	@Override
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public CategoryConst.mediaTypeEnum getMediaType() {
		return mediaType;
	}

	public void setMediaType(CategoryConst.mediaTypeEnum mediaType) {
		this.mediaType = mediaType;
	}

	public long getVideoCount() {
		if(videoCount<0){
			return 0;
		}
		return videoCount;
	}

	public void setVideoCount(long videoCount) {
		this.videoCount = videoCount;
	}
	
	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}
	
	/**
	 * Exact, case-sensitive match: zh_CN returns name, en_US returns name_en, any other locale
	 * returns null, and a null locale throws NullPointerException.
	 */
	public String getCateName(String locale) {
		String cateName = null;
		if (locale.equals("zh_CN")) {
			cateName = this.name;
		}
		if (locale.equals("en_US")) {
			cateName = this.name_en;
		}

		return cateName;
	}
	
	public String getCateShortName(){
		// The name goes through StringHelper.avoidNull and then StringHelper.truncate with a limit
		// of 20.
		String cateName = StringHelper.avoidNull(this.name);
		return StringHelper.truncate(cateName,20);
	}
	

	public boolean isForbidFromFront() {
		return forbidFromFront;
	}

	public void setForbidFromFront(boolean forbidFromFront) {
		this.forbidFromFront = forbidFromFront;
	}

	/**
	 * Fixed answers for IStatDynamicRecordable: category id 0 here, an empty main category name
	 * below, and getCateoryDn passing through to getDn.
	 */
	@Override
	public int getPCategoryId() {
		return 0;
	}

	@Override
	public String getUserDynamicMainCategoryName() {
		return "";
	}

	@Override
	public String getCateoryDn() {
		return this.getDn();
	}
	//接口方法
	@Override
	public String getTitle(){
		return this.name;
	}
	//接口方法
	@Override
	public String getImgPath(UrlHelper urlHelper){
		// Ignores urlHelper and always returns an empty path.
		return "";
	}
	@Override
	public String getDn() {
		return dn;
	}
	public void setDn(String dn) {
		this.dn = dn;
	}
	public int getRootId() {
		return rootId;
	}
	public void setRootId(int rootId) {
		this.rootId = rootId;
	}
	
	/**
	 * 根据栏目dn中"/"的个数计算并设置栏目层级，顶级栏目为1。
	 * 只设置level，不设置dn。
	 */
	public void computeAndSetLevel(String dn){
		
		// E.g. "1/5/9" has two slashes and gives level 3 after the +1 below; a dn with no slash
		// gives 1, as does null, since StringUtils.countMatches returns 0 for null.
		int level = StringUtils.countMatches(dn, "/");

		//层级
		this.level = level+1;
	}
	public long getVideoCountWithChildren() {
		return videoCountWithChildren;
	}
	public void setVideoCountWithChildren(long videoCountWithChildren) {
		this.videoCountWithChildren = videoCountWithChildren;
	}


	public long getPubVideoCountWithChild() {
		return pubVideoCountWithChild;
	}


	public void setPubVideoCountWithChild(long pubVideoCountWithChild) {
		this.pubVideoCountWithChild = pubVideoCountWithChild;
	}
}
