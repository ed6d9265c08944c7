/*
 * Advertisement constants: four-character placement codes for before-play, pause, after-play and
 * mixed ads, each with its single 1 in a different position, plus publish-status and ad-type enums
 * with Chinese display labels.
 */
package com.calbedor.mam.constant;

public class AdvertiseConst {

	public static final String BEFORE = "0100";// 点播前广告
	
	public static final String PAUSE = "0010";// 暂停广告
	
	public static final String AFTER = "0001";// 点播后广告
	
	public static final String ALWAYS = "1000";// 混播广告
	
	public static enum adStatus{
		PUBLISHED,UNPUBLISH;
		
		public String getDescription(){
			switch (this) {
			case PUBLISHED:
				return "已发布";
			case UNPUBLISH:
				return "未发布";
			default:
				return "未知";
			}
		}
	}
	
	public static enum adTypeEnum{
		VIDEO,IMAGE,FLASH,CHAR;
		
		public String getDescription(){
			switch (this) {
			case VIDEO:
				return "视频"; 
			case IMAGE:
				return "图片";
			case FLASH:
				return "Flash";
			case CHAR:
				return "文字";
			default:
				return "未知";
			}
		}
	}

}
