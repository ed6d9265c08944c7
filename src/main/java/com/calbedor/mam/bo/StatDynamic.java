/*
 * Maps one user action on an object to a row of MAS_USERDYNAMIC, for the statistics module. A row
 * holds the client IP, the operation type, the target object's id and its creator, a weight value,
 * the parent category, and the client environment: browser, operating system, device, user agent,
 * screen and player. Both enum columns, operation type and player, are stored as constant names.
 * Apart from getMediaSampleKey, which joins operation type and object id into one string key, the
 * members are plain bean accessors.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.bo.ext.OperationType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * <ul>
 * 本对象的作用是：<br />
 * 作为用户操作信息统计使用。
 * </ul>
 */
@Entity
@Table(name = "MAS_USERDYNAMIC")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class StatDynamic extends BaseEntity {
	/**
	 * Client player kinds. The player column stores these names as text, so renaming a constant
	 * leaves existing rows unreadable.
	 */
	public static enum Player {
		FLASH, ANDROID, IPHONE, IPAD,HTML5;

		/**
		 * Matches case-insensitively by upper-casing first, so "ipad" gives IPAD. A null argument
		 * fails with NullPointerException at toUpperCase. A name that is not a constant, such as
		 * "vlc", fails with IllegalArgumentException from valueOf.
		 */
		public static Player getPlayer(String player){
			return Player.valueOf(player.toUpperCase());
		}
	}


	private static final long serialVersionUID = -7542168515739900040L;
	@Column(name = "`CREATEDUSERIP`")
	private String createdUserIp;
	@Column(name = "`OPERATIONTYPE`")
	@Enumerated(EnumType.STRING)
	private OperationType operationType;
	@Column(name = "`OBJECTID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int objectId;
	@Column(name = "`OBJECTCREATEDUSERID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int objectCreatedUserId;
	@Column(name = "`OBJECTCREATEDUSER`")
	private String objectCreatedUser;
	@Column(name = "`WEIGHTNUMBER`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private double weightNumber;
	@Column(name = "`PCATEGORYNAME`")
	private String pCategoryName;

	/**
	 * Unlike its neighbours, this column name is mixed case. Hibernate quotes backticked names as
	 * written, so the case must match the table on databases that treat quoted identifiers as
	 * case-sensitive.
	 */
	@Column(name = "`PCategoryId`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int pCategoryId;

	@Column(name = "`CATEGORYDN`")
	private String categoryDn;

	@Column(name = "`BROWSER`")
	private String browser;
	@Column(name = "`BROWSERVERSION`")
	private String browserVersion;

	@Column(name = "`OPERATIONSYSTEM`")
	private String operationSystem;

	@Column(name = "`DEVICE`")
	private String device;

	@Column(name = "`USERAGENT`")
	private String userAgent;

	@Column(name = "`SCREEN`")
	private String screen;

	/**
	 * Stored by constant name, like operationType. Values from the client can be turned into a
	 * Player with Player.getPlayer.
	 */
	@Column(name = "`PLAYER`")
	@Enumerated(EnumType.STRING)
	private Player player;

	public String getCreatedUserIp() {
		return createdUserIp;
	}

	public void setCreatedUserIp(String createdUserIp) {
		this.createdUserIp = createdUserIp;
	}

	public OperationType getOperationType() {
		return operationType;
	}

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public int getObjectCreatedUserId() {
		return objectCreatedUserId;
	}

	public void setObjectCreatedUserId(int objectCreatedUserId) {
		this.objectCreatedUserId = objectCreatedUserId;
	}

	public String getObjectCreatedUser() {
		return objectCreatedUser;
	}

	public void setObjectCreatedUser(String objectCreatedUser) {
		this.objectCreatedUser = objectCreatedUser;
	}

	public double getWeightNumber() {
		return weightNumber;
	}

	public void setWeightNumber(double weightNumber) {
		this.weightNumber = weightNumber;
	}

	public String getPCategoryName() {
		return pCategoryName;
	}

	/**
	 * The parameter is named categoryName but it sets pCategoryName, the same field that
	 * getPCategoryName reads.
	 */
	public void setPCategoryName(String categoryName) {
		this.pCategoryName = categoryName;
	}

	public String getBrowserVersion() {
		return browserVersion;
	}

	public void setBrowserVersion(String browserVersion) {
		this.browserVersion = browserVersion;
	}

	public String getOperationSystem() {
		return operationSystem;
	}

	/**
	 * The parameter is spelled operatingSystem but it sets the operationSystem field.
	 */
	public void setOperationSystem(String operatingSystem) {
		this.operationSystem = operatingSystem;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}


	public String getBrowser() {
		return this.browser;
	}

	public String getUserAgent() {
		return this.userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public int getPCategoryId() {
		return this.pCategoryId;
	}

	public void setPCategoryId(int categoryId) {
		this.pCategoryId = categoryId;
	}

	/**
	 * Builds the key by string concatenation of the operation type and the object id, joined by an
	 * underscore. For example, if the operation type prints as VIEW and objectId is 42, the key is
	 * "VIEW_42". A null operation type gives "null_42", and an unset objectId gives a suffix of 0.
	 */
	public String getMediaSampleKey(){
		return this.operationType +"_"+ getObjectId();
	}

	public Player getPlayer() {
		return player;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getCategoryDn() {
		return categoryDn;
	}

	public void setCategoryDn(String categoryDn) {
		this.categoryDn = categoryDn;
	}

	@Override
	public String toString() {
		// Lists only the fields declared in this class. Fields inherited from BaseEntity do not
		// appear, because super.toString is not called.
		return "StatDynamic [createdUserIp=" + createdUserIp + ", operationType=" + operationType + ", objectId=" + objectId + ", objectCreatedUserId=" + objectCreatedUserId
				+ ", objectCreatedUser=" + objectCreatedUser + ", weightNumber=" + weightNumber + ", pCategoryName=" + pCategoryName + ", pCategoryId=" + pCategoryId + ", categoryDn="
				+ categoryDn + ", browser=" + browser + ", browserVersion=" + browserVersion + ", operationSystem=" + operationSystem + ", device=" + device + ", userAgent=" + userAgent
				+ ", screen=" + screen + ", player=" + player + "]";
	}
}
