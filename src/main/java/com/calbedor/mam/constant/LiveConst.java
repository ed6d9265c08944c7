/*
 * Groups the enumerations used for live streaming. They cover error codes for starting a live
 * session, plus live status, type, role, end mode, naming rule, source stream, recording status,
 * repeat frequency and capture device. Each enum turns its constant into display text through a
 * switch, mostly in Chinese. Only the error-code enum stores a number, and only the live-type enum
 * can return English text, chosen by a locale string.
 */
package com.calbedor.mam.constant;

public class LiveConst {
	public enum LiveStarterErrorCode{
		ERROR_OK(0),
		ERROR_PULISH(100),
		ERROR_NOPARAMETER(101),
		ERROR_PARAMETER(102),
		ERROR_REPEATLIVETITLE(103),
		ERROR_UNKNOWN(199);
		/**
		 * Numeric code reported for the constant: 0 means success, the others mark failures, and
		 * 199 is the catch-all.
		 */
		private int code;

		private LiveStarterErrorCode(int code){
			this.code = code;
		}
		
		/**
		 * Returns the number as text, so concatenating or logging ERROR_REPEATLIVETITLE yields
		 * "103" rather than the name; use name() to get the name.
		 */
		public String toString(){
			return String.valueOf(code);
		}
		
		public String getErrorMessage(){
			switch(this){
			case ERROR_OK:
				return "成功";
			case ERROR_PULISH:
				return "发布错误";
			case ERROR_NOPARAMETER:
				return "请求参数为空";
			case ERROR_PARAMETER:
				return "请求参数错误";
			case ERROR_REPEATLIVETITLE:
				return "该标题已经存在";
			case ERROR_UNKNOWN:
				return "未知错误";
			}
			// No defined constant reaches this line, but the compiler needs a return after a
			// switch statement; it repeats the ERROR_UNKNOWN text.
			return "未知错误";
		}
	}

	public enum endTypeEnum{
		WAIT,
		END;
		public String getDescription(){
			switch (this) {
				case WAIT:
					return "等待播完";
				case END:
					return "直接结束";
			}
			return "未知";
		}
	}
	public enum liveStatusEnum{
		UNLIVE,
		LIVING,
		LIVEEND,
		LIVEBREAK;
		public String getDescription(){
			switch (this) {
				case UNLIVE:
					return "未开始";
				case LIVING:
					return "直播中";
				case LIVEEND:
					return "已结束";
				case LIVEBREAK:
					return "休息中";
			}
			return "未知";
		}
	}
	public enum liveTypeEnum{
		NORMAL,
		TIMING;
		public String getDescription(){
			switch (this) {
				case NORMAL:
					return "普通直播";
				case TIMING:
					return "定时直播";
			}
			return "未知";
		}
		public String getDescriptionEN(){
			switch (this) {
				case NORMAL:
					return "Normal Live";
				case TIMING:
					return "Timing Live";
			}
			return "Unkown";
		}
		/**
		 * Only the exact string "zh_CN" picks the Chinese label; "zh", "zh-CN" or null all fall
		 * through to English.
		 */
		public String getDescriptionByLocale(String localeValue) {
			if("zh_CN".equals(localeValue)) {
				return getDescription();
			}
			return getDescriptionEN();
		}
	}
	
	public enum liveRoleEnum{
		DIRECTLIVE,
		EDGELIVE,
		ORIGINLIVE;
		public String getDescription(){
			switch (this) {
				case DIRECTLIVE:
					return "直接直播";
				case EDGELIVE:
					return "边缘直播";
				case ORIGINLIVE:
					return "原始直播";
			}
			return "未知";
		}
	}
    
	public enum namingRuleTypeEnum{
		DATE,
		DATEANDTIME,
		CUSTOM;
		public String getDescription(){
			switch (this) {
				case DATE:
					return "栏目+日期";
				case DATEANDTIME:
					return "栏目+日期+时间";
				case CUSTOM:
					return "自定义";
			}
			return "未知";
		}
	}
	
	public enum LiveSrcTypeEnum{
		STD,				//标准直播流
		EX_RTSP,			//外部的RTSP流
		EX_RTMP,			//外部的RTMP流
		EX_CUSTOM; 			//其他外部流
		public String getDescription() {
			switch (this) {
			case STD:
				return "标准直播流";
			case EX_RTSP:
				return "外部RTSP流";
			case EX_RTMP:
				return "外部RTMP流";
			case EX_CUSTOM:
				return "其他外部流";
			}
			return "未知";  
		}
	}
	
	public enum recordStatusEnum{
		RECORDING,
		NORECORDING,
		CANCEL,
		STARTFAIL;
		public String getDescription(){
			switch (this) {
				case RECORDING:
					return "录制中";
				case NORECORDING:
					return "没在录制";
				case CANCEL:
					return "本次已取消";
				case STARTFAIL:
					return "录制启动失败";
			}
			return "未知";
		}
	}

	public enum FrequencyEnum
	{
		DAYLY,					// 每天
		WEEKLY; 				// 每周
		/**
		 * Overridden to give the Chinese label, so printing DAYLY shows that label and
		 * valueOf(toString()) throws IllegalArgumentException; use name() to get the constant
		 * name.
		 */
		public String toString() {
			return getDescription();
		}
		public String getDescription() {
			switch (this) {
			case DAYLY:
				return "每天";
			case WEEKLY:
				return "每周";
			// The default branch lets the switch return on every path, so unlike the other enums
			// no return follows it.
			default:
				return "未知";  
			}
		}
	}
	public enum LiveDevice
	{
		LIVEDEVICE_PHONE, 			// 手机
		LIVEDEVICE_PAD, 			// 平板
		LIVEDEVICE_IPHONE, 			// Iphone
		LIVEDEVICE_IPAD,          	// Ipad
		LIVEDEVICE_FMLE, 			// fmle
		LIVEDEVICE_ANDROIDPHONE,    // android手机
		LIVEDEVICE_ANDROIDPAD,    	// android平板 
		LIVEDEVICE_COMPUTER,    	// 电脑
		LIVEDEVICE_ELSE;    		// 其他未知直播设备
		public String getDescription() {
			switch (this) {
			case LIVEDEVICE_PHONE:
				return "手机";
			case LIVEDEVICE_PAD:
				return "平板";
			case LIVEDEVICE_IPHONE:
				return "iPhone";
			case LIVEDEVICE_IPAD:
				return "iPad";
			case LIVEDEVICE_FMLE:
				return "FMLE";
			case LIVEDEVICE_ANDROIDPHONE:
				return "android手机";
			case LIVEDEVICE_ANDROIDPAD:
				return "android平板";
			case LIVEDEVICE_COMPUTER:
				return "电脑";
			case LIVEDEVICE_ELSE:
				return "其他未知直播设备";
			}
			// Only satisfies the compiler, and it gives the same text as LIVEDEVICE_ELSE.
			return "其他未知直播设备";  
		}
	}
}
