/*
 * Constants and enums for the media library: attached-folder names, file formats, video and job
 * status codes with Chinese and English labels, reject reasons, review modes, creation modes and
 * media types. The labels come from switch statements on the constant; the locale-aware getters
 * return the Chinese text only for the exact string "zh_CN" and English for anything else,
 * including null. VideoStatusEnum also maps stored integer codes back to constants through a
 * lookup table built once when the class loads.
 */
package com.calbedor.mam.constant;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoConst {
	public static final String AD = "advertise";//广告

	public static enum VideoAttachedEnum{
		/**
		 * FRAMESUBPATH and THUMBSUBPATH both resolve to ".images", so frames and thumbnails share
		 * one folder.
		 */
		FRAMESUBPATH(".images"),
		SUBTITLESUBPATH(".subtitles"),
		THUMBSUBPATH(".images");
		String name;
		
		VideoAttachedEnum(String folderName){
			this.name = folderName;
		}
		public String getFolderName() {
			return this.name;
		}
	}
	/**
	 * 视频文件的编码格式
	 */
	public static enum FileFormat{
		MP4,FLV,WMV,RM,
		MPEGTS,
		;

		
	}

	
	/**
	 * 视频的状态
	 */
	public static enum VideoStatusEnum{
		//采集， 接受
		NEW(0),ACCEPT(10),
		//可供浏览
		AVAILABLE(30),
		//编辑了，重新处理
		REAVAILABLE(40),RETHUMB(41),RESUBTITLE(42),RETRANSCODE(43),
		//失败
		PROCESS_FAILED(-30),
		//审核通过、删除
		CHECK_PASS(200),CHECK_FORBID(-200),
		/**正在发布*/
		PUBLISHING(205),
		//已发布
		PUBLISHED(300),
		//发布失败
		PUBLISHFAILED(260),
		
		/**
		 * These constants, like FAIL_CONVERT and FAIL_SPLIT, use the no-argument constructor, so
		 * their status stays at the int default 0 and collides with NEW(0).
		 */
		ST_PROCESSING, PROCESS_AVAILABLE,PROCESS_PEPILINEB,SUC_DONE,WARNING_CONVERT,

	    @Deprecated  FAIL_THUMB(-100),

	    @Deprecated	SUC_TRANSCODE(90),

		FAIL_CONVERT,FAIL_SPLIT,

		;
		VideoStatusEnum(int status) {
			this.status = status;
		}
		VideoStatusEnum() {};
		int status;
		@Deprecated
		public int getStatus() {
			return status;
		}
		/**
		 * Every constant has a case, so the trailing return runs only if a constant is added
		 * without a label; it is also needed because the switch has no default.
		 */
		public String getDescriptionEN() {
			switch (this) {
			case NEW: 		return "Collected";
			case ACCEPT: 	return "Accepted";
			case AVAILABLE: return "Available";
			case REAVAILABLE: return "ReAvailable";
			case RETHUMB: return "ReThumb";
			case RESUBTITLE: return "ReSubtitle";
			case RETRANSCODE: return "ReTranscode";
			
			case PROCESS_FAILED: return "Process Fail";
			
			case CHECK_PASS: return "Audit Passed";
			case CHECK_FORBID: return "Deleted";	
			
			case PUBLISHING:	return "Publishing";
			case PUBLISHED:		return "Published";
			case PUBLISHFAILED:		return "Publish Failed";
			
			case ST_PROCESSING: return "Processing"; 
			case PROCESS_AVAILABLE: return "Availabled"; 
			case PROCESS_PEPILINEB: return "process pepilineB";
			case SUC_DONE: return "Process Success";
			case WARNING_CONVERT: 	return "Some Streams Failed";
			case FAIL_THUMB: 	return "Thumb Failed";
			case SUC_TRANSCODE: return "Transcode Success";
			case FAIL_CONVERT: 	return "Convert Failed";
			case FAIL_SPLIT: 	return "Split Failed";

			}
			return "Unkown Status: " + name() + "!";
		}
		public String getDescription() {
			switch (this) {
			case NEW: 		return "已采集";
			case ACCEPT: 	return "待处理";
			case AVAILABLE: return "待审";
			case REAVAILABLE: return "已修改";
			case RETHUMB: return "已修改";
			case RESUBTITLE: return "已修改";
			case RETRANSCODE: return "重新转码";
			
			case PROCESS_FAILED: return "无法审核";
			
			case CHECK_PASS: return "审核通过";
			case CHECK_FORBID: return "已删除";	
			
			case PUBLISHING:	return "正在发布";
			case PUBLISHED:		return "已发布";
			case PUBLISHFAILED:		return "发布失败";
			
			case ST_PROCESSING: return "粗加工"; 
			case PROCESS_AVAILABLE: return "已可用"; 
			case PROCESS_PEPILINEB: return "精加工";
			case SUC_DONE: return "加工成功";
			case WARNING_CONVERT: 	return "部分失败";
			case FAIL_THUMB: 	return "抽帧失败";
			case SUC_TRANSCODE: return "转码成功";
			case FAIL_CONVERT: 	return "加工失败";
			case FAIL_SPLIT: 	return "切割失败";

			}
			return "未知状态: " + name() + "!";
		}
		/**
		 * Matching is exact and case-sensitive: "zh_CN" gives Chinese, while "zh-CN", "zh" or null
		 * give English.
		 */
		public String getDescriptionByLocale(String locale) {
			if ("zh_CN".equals(locale)) {
				return getDescription();
			}
			return getDescriptionEN();
		}
		
		/**
		 * The enum constants are created before this static field runs, so values() is already
		 * filled when computeAllValue builds the table.
		 */
		private static Map<Integer, VideoStatusEnum> map = computeAllValue();
		/**
		 * A code with no entry, such as 99, returns null, so callers must check for it;
		 * fromValue(0) returns NEW.
		 */
		public static VideoStatusEnum fromValue(int statusValue) {
			return map.get(new Integer(statusValue));
		}
		static Map<Integer, VideoStatusEnum> computeAllValue() {
			Map<Integer, VideoStatusEnum> map = new HashMap<Integer, VideoStatusEnum>();
			// The loop follows declaration order and keeps the first constant for each code.
			// NEW(0) comes first, so the zero-status constants such as ST_PROCESSING are never
			// returned by fromValue.
			for (VideoStatusEnum enuStatus : VideoStatusEnum.values()) {
				// 无状态值的枚举默认为0，不覆盖先声明的 NEW(0)
				if (!map.containsKey(new Integer(enuStatus.getStatus()))) {
					map.put(new Integer(enuStatus.getStatus()), enuStatus);
				}
			}
			return map;
		}
		/**
		 * toString gives the Chinese label, so string joins and logs show it; persistence or
		 * parsing must use name() and valueOf.
		 */
		@Override
		public String toString() {
			return getDescription();
		}
	}
	
	/**
	 * 加工任务的状态
	 */
	public static enum JobStatusEnum{
		
			/**
			 * Unlike VideoStatusEnum, these constants carry no numeric code and are identified
			 * only by name and ordinal.
			 */
			NEW, ACCEPT, ST_PROCESSING, AVAILABLE, PROCESSING_B, SUC_DONE,FAIL_CONVERT
			;
			
			public String getDescriptionEN() {
				switch (this) {
				case NEW: 		return "To Filter ProcessJob";
				case ACCEPT: 	return "Wait Quick-Process";
				case ST_PROCESSING: return "Quick Processing";
				case AVAILABLE: return "Wait Deep-Process";
				case PROCESSING_B:	return "Deep Processing";
				case SUC_DONE:		return "Process Success";
				case FAIL_CONVERT:		return "Convert Failed";
				}
				return "Unkown Status: " + name() + "!";
			}
			
			public String getDescription() {
				switch (this) {
				case NEW: 		return "加工任务待筛选";
				case ACCEPT: 	return "待粗加工";
				case ST_PROCESSING: return "粗加工中";
				case AVAILABLE: return "待精加工";
				case PROCESSING_B:	return "精加工中";
				case SUC_DONE:		return "加工成功";
				case FAIL_CONVERT:		return "加工失败";
				}
				return "未知状态: " + name() + "!";
			}
			public String getDescriptionByLocale(String locale) {
				if ("zh_CN".equals(locale)) {
					return getDescription();
				}
				return getDescriptionEN();
				
			}
			@Override
			public String toString() {
				return getDescription();
			}
		}
	
	public enum ProgressiveSupportStatus {
		YES,//已支持 
		ERROR,//未成功 
		OTHERBUG,//视频已删除或待加工 
		OLD,//历史数据
		;
		/**
		 * The locale argument is ignored, so this always returns the Chinese text from toString().
		 */
		public String toString(Locale locale){
			return toString();
		}
		
		@Override
		public String toString() {
			switch( this){
			case YES: 			return "已支持";
			case ERROR: 		return "未成功";
			case OTHERBUG: 		return "视频已删除或待加工";
			case OLD: 			return "历史数据";				
			}
			return "未知";
		}
		
	}
	/**
	 * RejectReasonEnum_CH and RejectReasonEnum_EN declare the same constants in the same order, so
	 * a name or ordinal from one selects the matching reason in the other language.
	 */
	public static enum RejectReasonEnum_CH {
		ILLEGAL_POLITICS,VULGAR_BLOODY_PORNOGRAPHIC_VIOLENCE,ILLEGAL_ADVERTISEMENT,
		VIDEO_QUALITY,OTHER_IRREGULARITIES;
		public String getDescription() {
			switch (this) {
			case ILLEGAL_POLITICS: 					return "时政违规";
			case VULGAR_BLOODY_PORNOGRAPHIC_VIOLENCE:return "低俗、血腥、色情、暴力";
			case ILLEGAL_ADVERTISEMENT: 			return "违规广告";
			case VIDEO_QUALITY: 					return "视频质量";
			// The default branch serves OTHER_IRREGULARITIES, the only constant without its own
			// case.
			default: 								return "其他违规";
			}
			
		}
	}
	public static enum RejectReasonEnum_EN {
		ILLEGAL_POLITICS,VULGAR_BLOODY_PORNOGRAPHIC_VIOLENCE,ILLEGAL_ADVERTISEMENT,
		VIDEO_QUALITY,OTHER_IRREGULARITIES;
		public String getDescription() {
			switch (this) {
			case ILLEGAL_POLITICS: 					return "illegal politics";
			case VULGAR_BLOODY_PORNOGRAPHIC_VIOLENCE:return "vulgar、bloody、pornographic、violence";
			case ILLEGAL_ADVERTISEMENT: 			return "illegal advertisement";
			case VIDEO_QUALITY: 					return "video quality";
			default: 								return "other irregularities";
			}
			
		}
	}
	
	public static enum VerifyManner {
		CHECK_AUTO_PASS,CHECK_MUST_CHECK;

		public String getDescription() {
			switch (this) {
				case CHECK_AUTO_PASS:
					return "自动审核";
				case CHECK_MUST_CHECK:
					return "人工审核";
				// Both constants have cases, so the default branch exists only so the method
				// returns on every path.
				default:
					return "未知!";
			}
		}
	}
	/**
	 * 上传、导入 时所有的视频的创建方式
	 * 
	 */
	public enum CreatedManner {
		/**上传的视频*/
		UPLOAD,
		/**导入的视频*/
		IMPORT,
		/**录制的视频*/
		RECORD,
		/**备份录制的视频*/
		RECBAK,
		/**
		 * NULL has no case below and falls to the default label "未知".
		 */
		NULL,
		/**物理剪辑剪出来的视频*/
		CUT,
		/**迁移过来的视频*/
		MIGRATE,
		/**无源视频**/
		NOSRCVIDEO,
		/**虚拟剪辑**/
		VIRTUALCUT,
		;
		public String getDescription() {
			switch (this) {
			case UPLOAD:
				return "上传";
			case IMPORT:
				return "导入";
			case RECORD:
				return "录制";
			case RECBAK:
				return "备份录制";
			case CUT:
				return "物理剪辑";
			case MIGRATE:
				return "迁入";
			case NOSRCVIDEO:
				return "无源视频";
			case VIRTUALCUT:
				return "虚拟剪辑";
			default:
				return "未知";
			}

		}
		@Override
		public String toString() {
			return getDescription();
		}
	}
	public enum MediaTypeEnum{
		/**
		 * V has no case of its own; the default branch gives it the video label in both languages.
		 */
		V, A, I;
		public String getDescription() {
			switch (this) {
				case A:
					return "音频";
				case I:
					return "图片";
				default:
					return "视频";
			}
		}
		public String getDescriptionEN() {
			switch (this) {
				case A:
					return "audio";
				case I:
					return "image";
				default:
					return "video";
			}
		}
		/**
		 * This uses the same exact "zh_CN" check as the status enums, so locale strings should be
		 * passed in the same form.
		 */
		public String getDescriptionByLocale(String locale) {
			if ("zh_CN".equals(locale)) {
				return getDescription();
			}
			return getDescriptionEN();
		}
	}
	
}
