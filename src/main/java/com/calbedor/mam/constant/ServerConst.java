/*
 * Collects string constants for server kinds, configuration file names and sub-directories, plus
 * enums for server status, server product, use and protocol family. The status, product and use
 * enums override toString to return their stored label, so printing a constant shows that label
 * rather than its name.
 */
package com.calbedor.mam.constant;

/**
 * 服务常量类
 */
public class ServerConst {
	@Deprecated
	public static final String SERVER_FMS = "FMS";
	public static final String SERVER_HTTPD = "httpd";
	public static final String MAS_SERVER = "mas";
	public static final String CMD_SSH = "ssh";
	public static final String SERVER_CONF = "conf";
	public static final String SERVER_MEDIUN = "medium";
	public static final String SERVER_ROOT = "/servers/";
	
	public static final String CONF_FMS_SUB_PATH="masvideo";
	public static final String CONF_RED5_SUB_PATH="trsh264";
	
	public static final String CONF_NAME_FMS="Application.xml";
	public static final String CONF_NAME_HTTPD="httpd.conf";
	public static final String CONF_NAME_HTTPD_MAS="masVideo.conf";
	public static final String CONF_NAME_RED5="red5-web.properties";
	/**
	 * From here on the fields are static but not final, so any code can reassign them and every
	 * later reader sees the new value.
	 */
	public static String LOCAL_IP_STR="localhost";
	public static String LOCAL_IP="127.0.0.1";
	public static String CONF_FMS_SUB="applications";
	public static String CONF_RED5_SUB="webapps";
	public static String CONF_RUN_BIN="bin";
	
	public enum ServerStatus{
		UNKNOWN("未知"),
		NEW("待部署"),
		STOPPED("无法连接"),
		RUNNING("运行中"),
		UNDETECED("无法检测");
		String description;
		private ServerStatus(String status){
			this.description = status;
		}
		/**
		 * Returns the Chinese label, so RUNNING prints as 运行中, while name() still gives "RUNNING".
		 */
		public String toString(){
			return this.description;
		}
	}
	
	public enum ServerEnum{
		FMS("FMS"),
		Red5("Red5"),
		Apache("Apache"),
		Wowza("Wowza");
		String name;
		private ServerEnum(String name){
			this.name = name;
		}
		public String toString(){
			return this.name;
		}
	}
	public enum UseEnum{
		VOD("RTMP播放(点直播)"),
		LIVE("RTMP播放(仅直播)"),
		HTTP("HTTP浏览和播放"),
		RADIO("RTMP纯音频直播");
		String use;
		private UseEnum(String use){
			this.use = use;
		}
		public String toString(){
			return this.use;
		}
	}
	
	public enum ProtocolFamily{
		HTTP("http"),
		RTMP("rtmp");

		/**
		 * Holds the lowercase scheme text for each family and is set only in the constructor.
		 */
		String familyName;
		private ProtocolFamily(String familyName){
			this.familyName = familyName;
		}
	}
}
