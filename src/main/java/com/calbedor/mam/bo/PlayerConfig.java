package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.servlet24.UserAgent;
import com.calbedor.dev4.jdk16.userAgent.Device;
import com.calbedor.dev4.jdk16.utils.StringHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * One stored player configuration: playback flags, watermark and skin choice, stream type, and the
 * links and protocols used to open a mobile app on each device family.
 */
@Entity
@Table(name = "MAS_PLAYERCONFIG")
@GenericGenerator(name="idStrategy", strategy="native")
public class PlayerConfig extends BaseEntity {
 
	/**
	 * Stored by constant name (EnumType.STRING) in LOGOPOSITION. Renaming a constant leaves
	 * existing rows unreadable; reordering constants does not.
	 */
	public static enum LogoPositEnum{
		/**
		 * 播放器水印位置枚举
		 * 
		 * lt : 左上角 
		 * rt : 右上角
		 * lb : 左下角
		 * rb : 右下角
		 * 
		 */
		lt,rt,lb,rb ;
		
		/**
		 * 返回播放器水印位置枚举的文字描述
		 * 
		 * @return
		 */
		public String getDescription(){
			// Unreachable for the current constants. A constant added later without its own case
			// gets an empty description.
			switch (this) {
			case lt:
				return "左上角";
			case rt:
				return "右上角";
			case lb:
				return "左下角";
			case rb:
				return "右下角";
			default:
				return "";
			}
		}
	}
	
	/**
	 * Stored by constant name in STEAMTYPE. The names exactly as spelled here are the stored
	 * values, so renaming any constant orphans rows that already hold the old name.
	 */
	public static enum StreamTypeEnum{
		/**
		 * 播放器流类型枚举
		 * 
		 * rtmpStream : RTMP流式
		 * httpProress : HTTP渐进式
		 * httpDynamicStream : HTTP流式, for HDS
		 * httpLiveSteam : HTTP流式, for HLS
		 * 
		 */
		rtmpStream,httpProress,httpDynamicStream,httpLiveSteam ;
		
		/**
		 * 播放器流类型枚举的文字描述
		 * 
		 * @return
		 */
		public String getDescription(){
			// Unreachable today. A new constant without a case gets an empty description.
			switch (this) {
			case rtmpStream:
				return "RTMP流式";
			case httpProress:
				return "HTTP渐进式";
			case httpDynamicStream:
				return "HTTP流式(HDS)";
			case httpLiveSteam:
				return "HTTP流式(HLS)";
			default:
				return "";
			}
		}
	}
	
	/**
	 * JPA builds entities through the no-argument constructor, so it must stay.
	 */
	public PlayerConfig() {
	}
	 
	// 自动播放
	@Column(name = "`AUTOPLAY`")
	private Boolean autoPlay ;
	
	// 循环播放
	@Column(name = "`LOOP`")
	private Boolean loop ;
	
	// 视频水印图片ID
	@Column(name = "`LOGOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int logoId ;
	
	// 皮肤ID
	@Column(name = "`skinId`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int skinId ;
	
	/**
	 * A primitive double, so it reads 0.0 when unset and is never null in memory. autoPlay and
	 * loop are Boolean objects and can be null.
	 */
	@Column(name = "`LOGOALPHA`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private double logoAlpha ;// double
	
	// 视频水印图片位置（左上、右上、左下、右下）
	@Column(name = "`LOGOPOSITION`")
	@Enumerated(EnumType.STRING)
	private LogoPositEnum logoPosition ;// String
	
	// 流式播放类型
	@Column(name = "`STEAMTYPE`")
	@Enumerated(EnumType.STRING)
	private StreamTypeEnum streamType ;// String
	
	/**
	 * A primitive boolean, so a freshly constructed config starts with this switched off.
	 */
	@Column(name = "`MOAPPON`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean moAppOn ;// boolean
	
	// 移动应用：应用名称
	@Column(name = "`MOAPPNAME`")
	private String moAppName ;// String
	
	// 移动应用：应用图标地址
	@Column(name = "`MOAPPICONURL`")
	private String moAppIconURL ;// String
	
	// 移动应用：手机平台
	@Column(name = "`MOAPPURL4IPHONE`")
	private String moAppURL4iPhone ;// String
	
	// 移动应用：平板平台IPAD（如果空则使用IPHONE字段）
	@Column(name = "`MOAPPURL4IPAD`")
	private String moAppURL4iPad ;// String
	
	// 移动应用：安卓普通清晰度
	@Column(name = "`MOAPPURL4ANDROID`")
	private String moAppURL4Android ;// String
	
	// 移动应用：安卓高清晰度
	@Column(name = "`MOAPPURL4ANDROIDHD`")
	private String moAppURL4AndroidHD ;// String
	
	// 移动应用：播放协议
	@Column(name = "`MOAPPPROTOCOL`")
	private String moAppProtocol ;// String
	
	// 移动应用：播放协议（IPAD使用，如果空则使用普通播放协议）
	@Column(name = "`MOAPPPROTOCOLHD`")
	private String moAppProtocolHD ;// String
	

	
	
	/**
	 * Parses the raw User-Agent string on every call, then applies the same device rules as the
	 * UserAgent overload.
	 */
	public String calcMoAppURLByUA(String userAgentStr) {
		UserAgent ua = UserAgent.parseUserAgentString(userAgentStr) ;
		return calcMoAppURLByUA(ua) ;
	}

	/**
	 * Device rules: iPhone and iPod touch share the iPhone link. iPad uses its own link, falling
	 * back to the iPhone link when its own is null or empty. Android always gets the normal link;
	 * moAppURL4AndroidHD is never chosen here. Any other device returns null, which callers must
	 * expect. ua must not be null.
	 */
	public String calcMoAppURLByUA(UserAgent ua) {
		 
		if(ua.getDevice() == Device.IPHONE || ua.getDevice() == Device.ITOUCH ) {
			return this.getMoAppURL4iPhone();
		}else if(ua.getDevice() == Device.IPAD ) {
			return StringHelper.isEmpty(this.getMoAppURL4iPad())
					? this.getMoAppURL4iPhone() : this.getMoAppURL4iPad() ;
		}else if(ua.getDevice() == Device.ANDROID ) {
			return this.getMoAppURL4Android() ;
		}else {
			return null ;
		}
	}
	
	/**
	 * Parses the User-Agent string each time and applies the protocol rules of the overload below.
	 */
	public String calcMoAppProtocolByUA(String userAgentStr) {
		UserAgent ua = UserAgent.parseUserAgentString(userAgentStr) ;
		return calcMoAppProtocolByUA(ua) ;
	}

	/**
	 * Only iPad reads moAppProtocolHD, falling back to moAppProtocol when it is null or empty.
	 * iPhone, iPod touch and Android all use moAppProtocol, and any other device returns null.
	 */
	public String calcMoAppProtocolByUA(UserAgent ua) {
		 
		if(ua.getDevice() == Device.IPHONE || ua.getDevice() == Device.ITOUCH ) {
			return this.getMoAppProtocol();
		}else if(ua.getDevice() == Device.IPAD ) {
			return StringHelper.isEmpty(this.getMoAppProtocolHD())
					? this.getMoAppProtocol() : this.getMoAppProtocolHD() ;
		}else if(ua.getDevice() == Device.ANDROID ) {
			return this.getMoAppProtocol() ;
		}else {
			return null ;
		}
	}
	
	
	/**
	 * getter method
	 * 
	 * @see autoPlay
	 * @return the autoPlay
	 */
	public Boolean getAutoPlay() {
		return autoPlay;
	}

	/**
	 * setter method
	 * 
	 * @see autoPlay
	 * @param autoPlay
	 *            the autoPlay to set
	 */
	public void setAutoPlay(Boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	/**
	 * getter method
	 * 
	 * @see loop
	 * @return the loop
	 */
	public Boolean getLoop() {
		return loop;
	}

	/**
	 * setter method
	 * 
	 * @see loop
	 * @param loop
	 *            the loop to set
	 */
	public void setLoop(Boolean loop) {
		this.loop = loop;
	}

	/**
	 * getter method
	 * 
	 * @see logoId
	 * @return the logoId
	 */
	public int getLogoId() {
		return logoId;
	}

	/**
	 * setter method
	 * 
	 * @see logoId
	 * @param logoId
	 *            the logoId to set
	 */
	public void setLogoId(int logoId) {
		this.logoId = logoId;
	}

	/**
	 * getter method
	 * 
	 * @see skinId
	 * @return the skinId
	 */
	public int getSkinId() {
		return skinId;
	}

	/**
	 * setter method
	 * 
	 * @see skinId
	 * @param skinId
	 *            the skinId to set
	 */
	public void setSkinId(int skinId) {
		this.skinId = skinId;
	}

	/**
	 * getter method
	 * 
	 * @see logoAlpha
	 * @return the logoAlpha
	 */
	public double getLogoAlpha() {
		return logoAlpha;
	}

	/**
	 * setter method
	 * 
	 * @see logoAlpha
	 * @param logoAlpha
	 *            the logoAlpha to set
	 */
	public void setLogoAlpha(double logoAlpha) {
		this.logoAlpha = logoAlpha;
	}

	/**
	 * getter method
	 * 
	 * @see logoPosition
	 * @return the logoPosition
	 */
	public LogoPositEnum getLogoPosition() {
		return logoPosition;
	}

	/**
	 * setter method
	 * 
	 * @see logoPosition
	 * @param logoPosition
	 *            the logoPosition to set
	 */
	public void setLogoPosition(LogoPositEnum logoPosition) {
		this.logoPosition = logoPosition;
	}

	/**
	 * getter method
	 * 
	 * @see streamType
	 * @return the streamType
	 */
	public StreamTypeEnum getStreamType() {
		return streamType;
	}

	/**
	 * setter method
	 * 
	 * @see streamType
	 * @param streamType
	 *            the streamType to set
	 */
	public void setStreamType(StreamTypeEnum streamType) {
		this.streamType = streamType;
	}

	/**
	 * getter method
	 * 
	 * @see moAppOn
	 * @return the moAppOn
	 */
	public boolean isMoAppOn() {
		return moAppOn;
	}

	/**
	 * setter method
	 * 
	 * @see moAppOn
	 * @param moAppOn
	 *            the moAppOn to set
	 */
	public void setMoAppOn(boolean moAppOn) {
		this.moAppOn = moAppOn;
	}

	/**
	 * getter method
	 * 
	 * @see moAppName
	 * @return the moAppName
	 */
	public String getMoAppName() {
		return moAppName;
	}

	/**
	 * setter method
	 * 
	 * @see moAppName
	 * @param moAppName
	 *            the moAppName to set
	 */
	public void setMoAppName(String moAppName) {
		this.moAppName = moAppName;
	}

	/**
	 * getter method
	 * 
	 * @see moAppIconURL
	 * @return the moAppIconURL
	 */
	public String getMoAppIconURL() {
		return moAppIconURL;
	}

	/**
	 * setter method
	 * 
	 * @see moAppIconURL
	 * @param moAppIconURL
	 *            the moAppIconURL to set
	 */
	public void setMoAppIconURL(String moAppIconURL) {
		this.moAppIconURL = moAppIconURL;
	}

	/**
	 * getter method
	 * 
	 * @see moAppURL4iPhone
	 * @return the moAppURL4iPhone
	 */
	public String getMoAppURL4iPhone() {
		return moAppURL4iPhone;
	}

	/**
	 * setter method
	 * 
	 * @see moAppURL4iPhone
	 * @param moAppURL4iPhone
	 *            the moAppURL4iPhone to set
	 */
	public void setMoAppURL4iPhone(String moAppURL4iPhone) {
		this.moAppURL4iPhone = moAppURL4iPhone;
	}

	/**
	 * getter method
	 * 
	 * @see moAppURL4iPad
	 * @return the moAppURL4iPad
	 */
	public String getMoAppURL4iPad() {
		return moAppURL4iPad;
	}

	/**
	 * setter method
	 * 
	 * @see moAppURL4iPad
	 * @param moAppURL4iPad
	 *            the moAppURL4iPad to set
	 */
	public void setMoAppURL4iPad(String moAppURL4iPad) {
		this.moAppURL4iPad = moAppURL4iPad;
	}

	/**
	 * getter method
	 * 
	 * @see moAppURL4Android
	 * @return the moAppURL4Android
	 */
	public String getMoAppURL4Android() {
		return moAppURL4Android;
	}

	/**
	 * setter method
	 * 
	 * @see moAppURL4Android
	 * @param moAppURL4Android
	 *            the moAppURL4Android to set
	 */
	public void setMoAppURL4Android(String moAppURL4Android) {
		this.moAppURL4Android = moAppURL4Android;
	}

	/**
	 * getter method
	 * 
	 * @see moAppURL4AndroidHD
	 * @return the moAppURL4AndroidHD
	 */
	public String getMoAppURL4AndroidHD() {
		return moAppURL4AndroidHD;
	}

	/**
	 * setter method
	 * 
	 * @see moAppURL4AndroidHD
	 * @param moAppURL4AndroidHD
	 *            the moAppURL4AndroidHD to set
	 */
	public void setMoAppURL4AndroidHD(String moAppURL4AndroidHD) {
		this.moAppURL4AndroidHD = moAppURL4AndroidHD;
	}

	/**
	 * getter method
	 * 
	 * @see moAppProtocol
	 * @return the moAppProtocol
	 */
	public String getMoAppProtocol() {
		return moAppProtocol;
	}

	/**
	 * setter method
	 * 
	 * @see moAppProtocol
	 * @param moAppProtocol
	 *            the moAppProtocol to set
	 */
	public void setMoAppProtocol(String moAppProtocol) {
		this.moAppProtocol = moAppProtocol;
	}

	/**
	 * getter method
	 * 
	 * @see moAppProtocolHD
	 * @return the moAppProtocolHD
	 */
	public String getMoAppProtocolHD() {
		return moAppProtocolHD;
	}

	/**
	 * setter method
	 * 
	 * @see moAppProtocolHD
	 * @param moAppProtocolHD
	 *            the moAppProtocolHD to set
	 */
	public void setMoAppProtocolHD(String moAppProtocolHD) {
		this.moAppProtocolHD = moAppProtocolHD;
	}

}
