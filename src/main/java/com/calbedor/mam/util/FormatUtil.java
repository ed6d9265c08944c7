/*
 * Turns raw numbers into display strings: bit rates in decimal units, file sizes in binary units
 * and byte counts with digit grouping. It also maps booleans and log object type names to Chinese
 * labels, and converts characters between full-width and half-width forms. Every method is static
 * and stands alone; the unit methods pick the largest unit the value reaches and format the scaled
 * number with a DecimalFormat pattern.
 */
package com.calbedor.mam.util;

import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 *@description 格式化码率、文件大小等显示字符串的工具类
 */
public class FormatUtil {
	/**
	 * Binary unit steps for file sizes; M_SIZE is computed in int arithmetic (1048576) before
	 * widening to long, while G_SIZE and T_SIZE multiply in long.
	 */
	public static final int K_SIZE = 1024;
	
	final static long M_SIZE = 1024 * K_SIZE;
	
	final static long G_SIZE = 1024 * M_SIZE;
	
	final static long T_SIZE = 1024 * G_SIZE;
	
	/**
	 * Decimal unit steps used for bit rates, so 1,500,000 bps shows as 1.5 Mbps rather than about
	 * 1.43.
	 */
	public static final int K10_SIZE = 1000;
	final static long M10_SIZE = 1000 * K10_SIZE;
	final static long G10_SIZE = 1000 * M10_SIZE;
	
	
	public static String formatBitrate(long bitrate){
		return formatBitrate(bitrate,"###.#");
	}
	public static String formatBitrate(long bitrate, String pattern){
		double number = 0;
		String unit = "";
		// Values under one million, including zero and negatives, stay in Kbps; with "###.#"
		// 999,999 rounds to "1000Kbps" because the unit is chosen before rounding.
		if(bitrate < M10_SIZE){
			number = bitrate/(K10_SIZE*1.0);
			unit = "Kbps";
		}else if(bitrate < G10_SIZE){
			number = bitrate/(M10_SIZE*1.0);
			unit = "Mbps";
		}else{
			number = bitrate/(G10_SIZE*1.0);
			unit = "Gbps";
		}
		
		return new DecimalFormat(pattern).format(number)+unit;
	}
	
	/**
	 * With the "###" pattern the fraction is dropped, so 1,500,000 gives "2Mbps" under
	 * DecimalFormat's default HALF_EVEN rounding.
	 */
	public static String getBitrateString(long len){
		return formatBitrate(len,"###");
	}
	
	static String getFileSizeString(long len, String pattern){
		double number = 0;
		String unit = "";
		// Sizes under 1 MiB are shown in KB, so 512 bytes becomes "0.5KB" and 0 becomes "0KB";
		// 1,572,864 bytes falls in the MB branch and gives "1.5MB" with "###.##".
		if(len < M_SIZE){
			number = len/(K_SIZE*1.0);
			unit = "KB";
		}else if(len < G_SIZE){
			number = len/(M_SIZE*1.0);
			unit = "MB";
		}else{
			number = len/(G_SIZE*1.0);
			unit = "GB";
		}
		
		return new DecimalFormat(pattern).format(number)+unit;
	}
	
	public static String formatFileSize(long len){
		return getFileSizeString(len, "###.##");
	}
	
	public static String formatBytes(long size){
		// Groups digits by thousands using the default locale's grouping symbol, e.g. 1234567
		// becomes "1,234,567字节".
		return new DecimalFormat("#,###").format(size) + "字节";
	}
	
	/**
	 * 避免返回null
	 * @param str
	 * @return
	 */
	public static String replaceNull(String str) {
	    return StringHelper.avoidNull(str);
	}
	
	
	/**
	 * 转换boolean为成功失败字符串
	 * @param success boolean
	 * @return 
	 */
	public static String getResultByBoolean(boolean success){
		if(success){
			return "成功";
		}else{
			return "失败";
		}
	}
	
	
	/**
	 * 转换日志的对象类型的英文为中文
	 * @param str
	 * @return 
	 */
	public static String getTargetObjectType(String str){
		
		
		// The map is rebuilt on each call; a key not listed, or null, yields null.
		Map<String,String> map = new HashMap<String,String>();
		map.put("ActionLog", "操作日志");
		map.put("Category", "视频分类");
		map.put("Configuration", "全局配置");
		map.put("Directory", "视频存放的目录");
		map.put("Frame", "视频帧");
		map.put("MASVideo", "视频对象");
		map.put("Playbill", "节目单");
		map.put("PlaybillVideo", "节目单所属的视频");
		map.put("Segment", "视频片段");
		map.put("Server", "视频服务器");
		map.put("SourceVideo", "视频源文件");
		map.put("StreamServer", "流媒体服务器");
		map.put("User", "用户");
		
		return map.get(str);
	}
	
	
	/**
	 * 全角变半角
	 * @param QJstr 一串字符串
	 * @return 半角字符串
	 */
	public static final String BQchange(String QJstr){
		   String outStr="";
		   String Tstr="";
		   byte[] b=null;
		   for (int i=0;i<QJstr.length();i++){
			   try {
				Tstr=QJstr.substring(i,i+1);
				// The "unicode" charset encodes as big-endian UTF-16 preceded by a two-byte
				// byte-order mark, so b[2] is the high byte and b[3] the low byte of the
				// character.
				b=Tstr.getBytes("unicode");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
				// Full-width forms U+FF01 to U+FF5E have high byte 0xFF (-1 as a signed byte);
				// adding 32 to the low byte and clearing the high byte gives ASCII U+0021 to
				// U+007E, e.g. U+FF01 becomes '!' (0x21). Other characters, including the
				// ideographic space, are copied unchanged.
				if (b[2]==-1 && b[3]>=1 && b[3]<=94){
					b[3]=(byte)(b[3]+32);
					b[2]=(byte)(0);
					try {
						outStr=outStr+new String(b,"unicode");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}else outStr=outStr+Tstr;
		   }
		   return outStr;
	}
	
	/**
	 * 半角变全角
	 * @param QJstr 一串字符串
	 * @return 全角字符串
	 */
	public static final String QBchange(String QJstr){
		   String outStr="";
		   String Tstr="";
		   byte[] b=null;
		   for (int i=0;i<QJstr.length();i++){
			   try {
				Tstr=QJstr.substring(i,i+1);
				b=Tstr.getBytes("unicode");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}	
			// Printable ASCII 33 to 126 (space excluded) is shifted the other way: low byte minus
			// 32 and high byte set to 0xFF, so '!' (0x21) becomes U+FF01.
			if (b[2]==0 && b[3]>=33 && b[3]<=126){
				   b[3]=(byte)(b[3]-32);
				   b[2]=(byte)(-1);
					   try {
					    outStr=outStr+new String(b,"unicode");
					   } catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					   }
			}
			else{
				outStr=outStr+Tstr;
			}
		   }
		   return outStr;
	}
	
	/**
	 * Feeds the result of DateUtil.formatTimeArea back into it a second time.
	 */
	public static long getThisHourAsLong(long millisec){
		return DateUtil.formatTimeArea(DateUtil.formatTimeArea(millisec));
	}
	
}
