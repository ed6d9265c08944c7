package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.constant.VideoConst;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * @ClassName: PlayHistory
 * @Description: 播放历史保存
 */
@Entity
@Table(name = "MAS_PLAYHISTORY")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class PlayHistory extends BaseEntity {

	// 用户IP
	@Column(name = "`USERIP`")
	private String userIp;

	// 视频ID
	@Column(name = "`VIDEOID`")
	private int videoID;

	// 视频标题
	@Column(name = "`VIDEOTITLE`")
	private String videoTitle;

	// 播放时间
	@Column(name = "`PLAYTIME`")
	private String playTime;

	// 视频状态
	@Column(name = "`VIDEOSTATUS`")
	private VideoConst.VideoStatusEnum videoStatus;
	
	// 是否播放结束
	@Column(name = "`ISOVER`")
	private String isOver;
	
	// 用户ID
	@Column(name = "`USERID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int userID;

	// 用户名称
	@Column(name = "`USERNAME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private String userName;

	/**
	 * @Description: setter method for the field userIp
	 * @param userIp 用户IP
	 */
	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	/**
	 * @Description: getter method for the field userIp
	 * @return String userIp 用户IP
	 */
	public String getUserIp() {
		return this.userIp;
	}

	/**
	 * @Description: setter method for the field videoID
	 * @param videoID 视频ID
	 */
	public void setVideoID(int videoID) {
		this.videoID = videoID;
	}

	/**
	 * @Description: getter method for the field videoID
	 * @return int videoID 视频ID
	 */
	public int getVideoID() {
		return this.videoID;
	}

	/**
	 * @Description: setter method for the field playTime
	 * @param playTime 播放时间
	 */
	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	/**
	 * @Description: getter method for the field playTime
	 * @return String playTime 播放时间
	 */
	public String getPlayTime() {
		return this.playTime;
	}

	/**
	 * @Description: setter method for the field userID
	 * @param userID 用户ID
	 */
	public void setUserID(int userID) {
		this.userID = userID;
	}

	/**
	 * @Description: getter method for the field userID
	 * @return int userID 用户ID
	 */
	public int getUserID() {
		return this.userID;
	}

	/**
	 * @Description: setter method for the field userName
	 * @param userName 用户名称
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @Description: getter method for the field userName
	 * @return String userName 用户名称
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @Description: setter method for the field videoStatus
	 * @param videoStatus 视频状态
	 */
	public void setVideoStatus(VideoConst.VideoStatusEnum videoStatus) {
		this.videoStatus = videoStatus;
	}

	/**
	 * @Description: getter method for the field videoStatus
	 * @return VideoStatusEnum videoStatus 视频状态
	 */
	public VideoConst.VideoStatusEnum getVideoStatus() {
		return this.videoStatus;
	}

	/**
	 * @Description: setter method for the field videoTitle
	 * @param videoTitle 视频标题
	 */
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	/**
	 * @Description: getter method for the field videoTitle
	 * @return String videoTitle 视频标题
	 */
	public String getVideoTitle() {
		return videoTitle;
	}
	
	
	/**
	 * @Description: setter method for the field isOver
	 * @param isOver 是否播放结束
	 */
	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}

	/**
	 * @Description: getter method for the field isOver
	 * @return String isOver 是否播放结束
	 */
	public String getIsOver() {
		return isOver;
	}
	
	
	

	/**
	 * 判断是否播放完成
	 * 
	 * @return
	 */
	public boolean isPlayFinished() {
		// Only the exact lowercase string "yes" counts as finished. Null, "YES" or any other value
		// returns false.
		if("yes".equals(isOver)){
			return true ;
		}
		return false ;
	}
	
	/**
	 * 用户播放时长的秒数，转换为 00:00:00 的形式
	 * 
	 * @return
	 */
	public String getPlayedTimeStr(){
		// A finished play returns a fixed label, so playTime is never parsed in that case.
		if(isPlayFinished()){
			return "已看完" ;
		}
		String playedTimeStr = "" ;
		// playTime is a string of seconds that may carry a fraction. The fraction is cut off, not
		// rounded: "125.7" becomes 125 before it goes to secondsToHMS. A null playTime throws
		// NullPointerException, and an empty or non-numeric part throws NumberFormatException.
		if( this.playTime.indexOf(".")!=-1 ){
			playedTimeStr = DateUtil.secondsToHMS(
					Integer.parseInt(this.playTime.substring(0 , this.playTime.indexOf(".")))) ;
		}else{
			// Without a dot the whole string must parse as an int. A value outside int range
			// throws NumberFormatException instead of wrapping.
			playedTimeStr = DateUtil.secondsToHMS(
					Integer.parseInt(this.playTime)) ;
		}
		return playedTimeStr ;
	}

}
