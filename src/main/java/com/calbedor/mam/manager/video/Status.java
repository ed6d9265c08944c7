/*
 * Holds integer and string codes for video lifecycle, review, push and validity states. It also
 * has a deprecated lookup that turns lifecycle codes into display text.
 */
package com.calbedor.mam.manager.video;

public class Status {
	public static final int STATUS_ALL = -1;
	public static final int UPLOADED = 0; //上传的状态
	public static final int ACCEPT = 10; //接受上传的文件
	public static final int AVAILABLE = 30; //显示上传文件可用
	public static final int REAVAILABLE = 40; //重新审核
	public static final int RETHUMB = 41; //重新截图
	public static final int RESUBTITLE = 42; //重新切割
	public static final int RETRANSCODE = 43; //重新转码
	
	public static final int PROCESS_FAILED = -30; //用于表示处理失败, 其中包括视频有可能已经删除

	public static final int CHECK_WAIT = 150;
	public static final int CHECK_FORBID = -200; //删除的状态
	public static final int CHECK_PASS = 200; //屏蔽词检查通过!
	public static final int PUBLISHEDING = 205;
	public static final int PUBLISHFAILED = 260;
	public static final int PUBLISHED = 300; //发布的状态 
	
	public static final int FAIL_THUMB = -100; //截图失败!
	public static final int ST_PROCESSING = 50; //处理中
	/**
	 * Still handled by getStatusText, which returns a label for 90.
	 */
	@Deprecated
	public static final int SUC_TRANSCODE = 90; //已不使用， 转码成功
	public static final int SUC_DONE = 100; //处理成功
	public static final int FAIL_CONVERT = -10; //转码失败
	public static final int FAIL_SPLIT = -50; //切割失败!
	
	public static final int BEING_REMOVED = 400; //正在移除
	
	/**
	 * The codes from here on form separate groups whose values overlap the lifecycle codes and
	 * each other. For example, CHECK_NONE_PASS and UPLOADED are both 0, and CHECK_ALL_CONDITION
	 * and ON_PASSED are both 1, so a value alone does not tell which group it belongs to.
	 */
	public static final int CHECK_NONE_PASS = 0;
	public static final int CHECK_ALL_CONDITION = 1;
	public static final int ON_PASSED = 1;
	public static final int ON_UNPASSED = 2;
	public static final int ON_DELETED = 3;
	public static final String WARN_LEVEL = "WarningLevel";
	
	public static final int CHECK_RESULT_SUCESS = 1;
	/**
	 * The CHECK_RESULT pair reuses the same 1/0 values as RESULT_CORRECT/RESULT_ERROR and
	 * STATUS_VALIDITY/STATUS_UNVALIDITY.
	 */
	public static final int CHECK_RESULT_UNSUCESS = 0;
	
	//视频推送操作成功后处理成功的状态
	public static final int RESULT_CORRECT = 1;
	//视频推送操作成功后处理失败的状态
	public static final int RESULT_ERROR = 0;
	//视频推送操作成功后处理成功的字符串
	public static final String RESULT_SUCCESS_STR = "successed";
	//视频推送操作成功后处理失败的字符串
	public static final String RESULT_ERROR_STR = "error";
	//点播接口中有效视频的状态
	public static final int STATUS_VALIDITY = 1;
	//点播接口中无效视频的状态
	public static final int STATUS_UNVALIDITY = 0;
	//视频未通过屏蔽词审核被拒绝原因
	public static final int UNPASS_REASON_TYPE_FILTER = 1;
	
	public static final int UNPASS_REASON_TYPE_FORBIDEN = 2;

	public static final int UNPASS_REASON_TYPE_DEFAMATION = 3;
	
	public static final int UNPASS_REASON_TYPE_ELSE = 4;	//其他:视频格式或分辨率不支持之类
	
	public static final String WAITING_PUSH = "Waiting_Push";
	public static final String TEMP_FORBIDDEN = "Temp_Forbidden";
	public static final String RECEIVED_FAILED = "Received_Failed";
	public static final String RECEIVED_SUCCESSFUL = "Received_Successful";
	public static final String RECEIVED_FORBIDDEN = "Received _Forbidden";
	/**
	 * 获取对应状态值的字符串描述
	 * @param status
	 * @return 无效状态值, 返回"无效状态: #VALUE"的字符串
	 */
	@Deprecated
	static String getStatusText(int status) {
		// Covers only lifecycle codes. REAVAILABLE, RETHUMB and RESUBTITLE share one label. Codes
		// with no case, such as PUBLISHEDING, PROCESS_FAILED, BEING_REMOVED or STATUS_ALL, fall
		// through to the fallback. For example, 205 yields the invalid-status text followed by 205
		// and an exclamation mark.
		switch (status) {
		case UPLOADED: return "新上传";
		case ACCEPT: return "等待处理";
		case AVAILABLE: return "待审";
		case REAVAILABLE: return "已修改";
		case RETHUMB: return "已修改";
		case RESUBTITLE: return "已修改";
		case CHECK_FORBID: return "已删除";
		case CHECK_PASS: return "审核通过";
		case PUBLISHED: return "已发布";
		case ST_PROCESSING: return "正在处理";
		case FAIL_THUMB: return "截图失败!";
		case SUC_TRANSCODE: return "转码成功";
		case SUC_DONE: return "加工成功";
		case CHECK_WAIT: return "等待审核";
		case RETRANSCODE: return "重新转码";
		case FAIL_CONVERT: return "转换失败!";
		case FAIL_SPLIT: return "切割失败!";
		case PUBLISHFAILED: return "分发失败";
		}
		return "无效状态: " + status + "!";
	}
}
