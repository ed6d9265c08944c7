/*
 * Shared JPA mapping for live-stream entities: title, stream name, preview text, iOS stream name
 * and support flag, and stream count. It also stores a live status by enum name and an integer
 * publish status. Helpers derive published state from the status code, and multi-stream state and
 * base name from the count and a "%i" suffix on the stream name. Other helpers test the live
 * status against each enum value.
 */
package com.calbedor.mam.bo;

import com.calbedor.mam.constant.LiveConst;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.AccessType;

@MappedSuperclass
public class BaseLive extends BaseMediaEntity{
	 /** 标题 */
    @Column(name = "`TITLE`" )
	 private String title;
	
	 /** 流名*/
    @Column(name = "`NAME`" )
	 private String name;
    
 	/** 直播预告 */
     @Column(name = "`PREDICTION`" )
	 private String prediction;
 	
 	/**IOS设备流名*/
     @Column(name = "`IOSLIVENAME`" )
 	 private String iOSliveName;
      
     /**是否支持IOS设备*/
     @Column(name = "`SUPPORTIOSDEVICE`" )
     @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
 	 private boolean supportIOSDevice;
  
     /** 流个数 */
     @Column(name = "`STREAMCOUNT`" )
     @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	 private int streamCount;

     /** 直播状态 */
     @Column(name = "`LIVE_STATUS`" )
 	 @Enumerated(EnumType.STRING)
 	 private LiveConst.liveStatusEnum liveStatus;

     /** 发布与取消的状态 */
     @Column(name = "`STATUS`" )
     @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
 	 private int status;
 	/** 是否已发布 */
     public boolean isPublished() {
         // Only status 200 counts as published; 0, the default for a new object, and any other
         // code do not.
         if(this.getStatus() == 200){
             return true;
         }
         return false;
     }
     
    /** 计算多流的基名*/
     public String calcMultiStreamBasename() {
         // Strips a trailing "%i": "cam%i" gives "cam", "cam" stays "cam", "%i" alone gives an
         // empty string, and a null name gives null.
         if(name == null) {
             return null;
         }
         if(name.endsWith("%i")) {
             return name.substring(0, name.length()-2);
         } else {
             return name;
         }
     }
    
    /** 是否为多流 */
	public boolean isMultiStream() {
		// A count above 1 decides on its own; otherwise the "%i" suffix decides, so count 1 with
		// "cam%i" is true and count 0 with "cam" is false.
		if(streamCount > 1) {
			return true;
		} else {
			return name != null && name.endsWith("%i");
		}
	}
    /** 是否正在直播*/
    public boolean isLiving() {
        // Calling equals on the constant makes a null status return false, here and in the three
        // checks below, instead of throwing.
        return LiveConst.liveStatusEnum.LIVING.equals(liveStatus);
    }

    /** 是否未直播 */
    public boolean isUnlive() {
        return LiveConst.liveStatusEnum.UNLIVE.equals(liveStatus);
    }

    /** 是否直播中断*/
    public boolean isLiveBreak() {
        return LiveConst.liveStatusEnum.LIVEBREAK.equals(liveStatus);
    }
    /** 是否直播结束 */
    public boolean isLiveEnd() {
        return LiveConst.liveStatusEnum.LIVEEND.equals(liveStatus);
    }
    /** 是否支持IOS设备 */
    public String getIOSSupporDesc(){
    	// Returns fixed Chinese text for supported or not supported, whatever the caller's locale.
    	if(supportIOSDevice){
    		return "支持";
    	}else{
    		return "不支持";
    	}
    }

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrediction() {
		return prediction;
	}

	public void setPrediction(String prediction) {
		this.prediction = prediction;
	}

	public String getiOSliveName() {
		return iOSliveName;
	}

	public void setiOSliveName(String iOSliveName) {
		this.iOSliveName = iOSliveName;
	}

	public boolean isSupportIOSDevice() {
		return supportIOSDevice;
	}

	public void setSupportIOSDevice(boolean supportIOSDevice) {
		this.supportIOSDevice = supportIOSDevice;
	}

	public LiveConst.liveStatusEnum getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(LiveConst.liveStatusEnum liveStatus) {
		this.liveStatus = liveStatus;
	}

	public int getStreamCount() {
		return streamCount;
	}

	public void setStreamCount(int streamCount) {
		this.streamCount = streamCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


}
