/*
 * Review states for broadcast lists (waiting, passed, not passed) with Chinese and English labels.
 * getDecriptionByLocale returns the Chinese label only for exactly "zh_CN" and the English one for
 * any other value, null included.
 */
package com.calbedor.mam.constant;

/**
 * 播出单常量
 */
public class BillConst {
	public static enum BillEnum {
		CHECK_WAIT, CHECK_PASS, CHECK_UNPASS;
		
		public String getDecription(){
			switch (this) {
			case CHECK_WAIT:
				return "等待审核";
			case CHECK_PASS:
				return "审核通过";
			case CHECK_UNPASS:
				return "审核不通过";
			default:
				return "未知状态!";
			}
		}
		
		public String getDecriptionEN(){
			switch (this) {
			case CHECK_WAIT:
				return "Unaudited";
			case CHECK_PASS:
				return "Passed";
			case CHECK_UNPASS:
				return "Unpassed";
			default:
				return "Unkown Status!";
			}
		}

		public String getDecriptionByLocale(String locale){
			if("zh_CN".equals(locale))
				return getDecription();
			else
				return getDecriptionEN();
		}
	}

}
