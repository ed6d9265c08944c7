/*
 * Builds a seven-field Quartz cron expression from numeric parts, substituting a wildcard for any
 * argument outside its field's range, and returns it only if Quartz accepts it.
 */
package com.calbedor.mam.util;

import org.quartz.CronExpression;

/**
 * cron工具类
 *
 */
public class CronExpressionUtil {
	
	private static final String SEPARATE =" ";
	private static final String ASTERISK="*";
	private static final String QUESTMARK="?";
	
	/**
	 * 新建cron表达式
	 * @param second
	 * @param min
	 * @param hour
	 * @param dayOfMonth
	 * @param month
	 * @param year
	 * @return 满足要求的cron表达式,不满足要求的return null;
	 */
	public static String createCronExpression(int second,int min,int hour,int dayOfMonth,int month,int year){
		StringBuffer result=new StringBuffer();
		// Any out-of-range value such as -1 becomes "*", so (0, 30, 8, -1, -1, -1) yields "0 30 8
		// * * ? *", which fires at 08:30:00 every day.
		if(second>=0&&second<=59){
			result.append(second).append(SEPARATE);
		}else{
			result.append(ASTERISK).append(SEPARATE);
		}
		if(min>=0&&min<=59){
			result.append(min).append(SEPARATE);
		}else{
			result.append(ASTERISK).append(SEPARATE);
		}
		if(hour>=0&&hour<=23){
			result.append(hour).append(SEPARATE);
		}else{
			result.append(ASTERISK).append(SEPARATE);
		}
		if(dayOfMonth>=1&&dayOfMonth<=31){
			result.append(dayOfMonth).append(SEPARATE);
		}else{
			result.append(ASTERISK).append(SEPARATE);
		}
		if(month>=1&&month<=12){
			result.append(month).append(SEPARATE);
		}else{
			result.append(ASTERISK).append(SEPARATE);
		}
		// Day-of-week is always "?" because Quartz does not allow day-of-month and day-of-week to
		// both be specified, and day-of-month here always carries a number or "*".
		result.append(QUESTMARK).append(SEPARATE);
		if(year>=1970&&year<=2099){
			result.append(year);
		}else{
			result.append(ASTERISK);
		}
		// An expression that Quartz rejects produces null rather than an exception.
		if(CronExpression.isValidExpression(result.toString())){
			return result.toString();
		}
		return null;
	}

}
