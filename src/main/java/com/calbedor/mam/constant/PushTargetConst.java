/*
 * Defines integer codes for target types (none, local, FTP, SFTP, SSH, standard, custom) and maps
 * a code to Chinese display text.
 */
package com.calbedor.mam.constant;

public class PushTargetConst {
    public static final int LOCAL					= 1;
    
    public static final int FTP						= 2;
    
    public static final int SFTP					= 3;
    
    public static final int SSH					= 4;
    
    public static final int STANDARD				= 5;
    
    public static final int CUSTOM					= 6;
    
    public static final int NONE					= 0;
    
    public static String getTypeText(int type){
    	switch (type) {
		case NONE:
			return "不进行分发";
		case LOCAL:
			return "本地";
		case FTP:
			return "FTP方式";
		case SFTP:
			return "SFTP方式";
		case SSH:
			return "SSH方式";
		}
    	// STANDARD and CUSTOM have no case, so getTypeText(5) returns "无效类型: 5!", as does any
    	// unlisted number.
    	return "无效类型: "+type+"!";
    }
}
