/*
 * Mutable bean for one row of a ranking list. It holds the ranked object's id and count, plus that
 * object's title, category, type, creator, creation time and image path for display. It has no
 * logic: unset ints and the long default to 0, and unset references default to null.
 */
package com.calbedor.mam.bo.ext;

/**
 * 排行榜的一条记录: 对象ID和计数来自排行查询, 其余字段从对象本身补齐.
 */
public class RankingListRecord {
	private int objectId;
	/**
	 * The count is a Number rather than an int, so whatever numeric type the ranking query yields
	 * can be stored unchanged. Callers convert it when they need a primitive.
	 */
	private Number count;
	private String title;
	private int categoryId;
	private String categoryName;
	private int typeId;
	private String typeName;
	private String createdUser;
	/**
	 * The creator is kept both as an id and as a name and nickname. Each is set separately, so
	 * nothing keeps them consistent.
	 */
	private int createdUserId;
	private String createdUserNickname;
	private long createdTime;
	private String imgPath;

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public Number getCount() {
		return count;
	}

	public void setCount(Number count) {
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getCreatedUser() {
		return createdUser;
	}

	public void setCreatedUser(String createdUser) {
		this.createdUser = createdUser;
	}

	public int getCreatedUserId() {
		return createdUserId;
	}

	public void setCreatedUserId(int createdUserId) {
		this.createdUserId = createdUserId;
	}

	public String getCreatedUserNickname() {
		return createdUserNickname;
	}

	public void setCreatedUserNickname(String createdUserNickname) {
		this.createdUserNickname = createdUserNickname;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
