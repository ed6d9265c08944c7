/*
 * Holds the parts of a media address (HTTP and streaming base URLs, app names, status type, stream
 * name) and joins them with slashes into HTTP, RTMP, HLS and per-live m3u8 paths. Instances come
 * only from get(), which sets the two base URLs; the rest are filled by setters before the getters
 * run. getStreamingBaseUrl drops empty parts, while getHttpUrl and the m3u8 paths append every
 * part, even null ones.
 */
package com.calbedor.mam.manager.helper;

import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.VideoStream;

public class StreamUrl{
	
	private StreamUrl(String httpBaseUrl, String streamingBaseUrl){
		this.httpBaseUrl=httpBaseUrl;
		this.streamingBaseUrl=streamingBaseUrl;
	}
	
	public static StreamUrl get(String internetURL,String internetStreamingURL){
		return new StreamUrl(internetURL,internetStreamingURL);
	}
	
	//base url, like http://host:port
	private String httpBaseUrl;
	
	private String streamingBaseUrl;
	
	//example: hj01.mp4, hj02.mp4 or hj01, hj02
	private String streamName;
	
	//status-type, real/land or real or land
	private String statusType;
	
	//http app name , like vod2
	private String httpAppName;
	
	//rtmp app name , like qd9000
	private String rtmpAppName;
	
	/**
	 * Stays ORIGINAL unless a caller sets another bitrate type.
	 */
	private VideoStream.StreamBitrateType streamBitrateType=VideoStream.StreamBitrateType.ORIGINAL;
	
	public String getHttpUrl(){
		return new StringBuilder(String.valueOf(this.httpBaseUrl)).append("/").append(this.httpAppName).append("/").append(this.statusType).append("/").append(this.streamName)
		            .toString();
	}
	
	public String getUrlRelativeToAppPath(){
		return new StringBuilder(String.valueOf(this.statusType)).append("/").append(this.streamName)
	            .toString();
	}	
	
	public String getHttpBaseUrl(){
		return this.httpBaseUrl;
	}
	
	public void setHttpBaseUrl(String httpBaseUrl){
		this.httpBaseUrl = httpBaseUrl;
	}

	public String getStreamingBaseUrl(){
		StringBuilder sb = new StringBuilder();
		// Base and app get a trailing slash but the status does not, so base B, app qd9000 and
		// status real give B/qd9000/real.
		if(!StringHelper.isEmpty(streamingBaseUrl)){
			sb.append(this.streamingBaseUrl).append("/");
		}
		if(!StringHelper.isEmpty(rtmpAppName)){
			sb.append(this.rtmpAppName).append("/");
		}
		if(!StringHelper.isEmpty(statusType)){
			sb.append(this.statusType);
		}
		return sb.toString();
	}
	
	public String getRTMPLiveFullUrl(){
		// The stream name follows getStreamingBaseUrl directly, e.g. base B, app qd9000, no status
		// and stream hj01 give B/qd9000/hj01.
		return new StringBuilder() .append(getStreamingBaseUrl()).append(this.getStreamName()).toString();
	} 
	
	public String getHLSStreamingBaseUrl(){
		StringBuilder sb = new StringBuilder();
		// With an empty streaming base the result is an empty string.
		if(!StringHelper.isEmpty(streamingBaseUrl)){
			sb.append(this.streamingBaseUrl).append("/")
			.append("livepkgr/");
		}
		return sb.toString();
	}
	
	public String getLiveStreamingBaseUrlForiOS(String liveStreamName){
		StringBuilder sb = new StringBuilder();
		// Gives B/livepkgr/<name>?adbe-live-event=liveevent, or an empty string when the streaming
		// base is empty.
		if(!StringHelper.isEmpty(streamingBaseUrl)){
			sb.append(this.streamingBaseUrl).append("/")
			.append("livepkgr/")
			.append(liveStreamName)
			.append("?adbe-live-event=liveevent");
		}
		return sb.toString();
	}

	public void setStreamingBaseUrl(String streamingBaseUrl){
		this.streamingBaseUrl=streamingBaseUrl;
	}

	public String getStreamName(){
		return this.streamName;
	}
	
	/**
	 * 生成直播的HLS m3u8地址
	 * @param live
	 * @return m3u8地址, httpBaseUrl为空时返回错误信息
	 */
	public String getHLSm3u8Url(Live live){
		// Returns an err: text instead of throwing, so callers must check the prefix.
		if(StringHelper.isEmpty(getHttpBaseUrl())) return "err:httpBaseUrl is null";
		StringBuilder sb = new StringBuilder();
		sb.append(getHttpBaseUrl()).append("/masvod/").append(this.getM3U8RelativePath(live));
		return sb.toString();
		
	}
	
	/**
	 * 生成相对路径 例如：HLSLive/0015/qd9000_20151201023506.m3u8
	 * /HLSLive/0015 + /qd9000_20151201023506 + .m3u8
	 * @return
	 */
	
	public String getM3U8RelativePath(Live live){
		StringBuilder sb = new StringBuilder();
		// For live id 45 and stream s1 this gives HLSLive/45/s1.m3u8, which getHLSm3u8Url prefixes
		// with httpBaseUrl/masvod/.
		sb.append(getM3U8FolderRelativePath(live))
		  .append("/").append(this.streamName).append(".m3u8");
		return sb.toString();
	}
	
	/**
	 * 生成对应该次直播的M3U8存放目录
	 * @return HLSLive/[直播Id] 例如:HLSLive/45
	 */
	public String getM3U8FolderRelativePath(Live live){
		StringBuilder sb = new StringBuilder();
		sb.append("HLSLive/")
			.append(live.getId());
		return sb.toString();
	}
	
	public void setStreamName(String streamName){
		this.streamName=streamName;
	}

	public String getStatusType(){
		return statusType;
	}

	public void setStatusType(String statusType){
		this.statusType=statusType;
	}

	public String getHttpAppName(){
		return httpAppName;
	}

	public void setHttpAppName(String httpAppName){
		this.httpAppName=httpAppName;
	}

	public String getRtmpAppName(){
		return rtmpAppName;
	}

	public void setRtmpAppName(String rtmpAppName){
		this.rtmpAppName=rtmpAppName;
	}
	
	public VideoStream.StreamBitrateType getStreamBitrateType() {
		return streamBitrateType;
	}

	public void setStreamBitrateType(VideoStream.StreamBitrateType streamBitrateType) {
		this.streamBitrateType = streamBitrateType;
	}

}
