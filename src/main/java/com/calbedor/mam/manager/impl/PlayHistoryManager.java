/*
 * Keeps per-user video play history through the persistence methods inherited from BaseManager.
 * addNewRecord builds a record from the video, user and play position, and caps each user's
 * history at MAX_NUMBER entries by deleting one before adding. updateRecord rewrites an existing
 * record and uses isPlayCompleteActually, which relies on string2Int, to decide whether the video
 * counts as finished. Lookups filter on user ID or user name plus video ID through SearchFilter.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayHistory;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.manager.IPlayHistoryManager;

import java.util.List;

public class PlayHistoryManager extends BaseManager<PlayHistory> implements
		IPlayHistoryManager {
	// 此处是描述阈值的常量（单位：秒）
	private static final int SHIFTTIME = 5; 
	// 此处是描述记录最大数目的常量
	private static final int MAX_NUMBER = 10;

    @Override
    public PlayHistory addNewRecord(MASVideo video, String ip, String playTime, User user) {
	PlayHistory ph = new PlayHistory();
	ph.setVideoID(video.getId());
	ph.setUserIp(ip);
	ph.setUserID(user.getId());
	ph.setUserName(user.getName());
	ph.setVideoTitle(video.getTitle());
	ph.setVideoStatus(video.getStatus());
	// split takes a regex, so the dot is escaped; "12.7" becomes ["12", "7"] and only the whole
	// seconds "12" are stored.
	if (playTime.contains(".")) {
	    String[] s = playTime.split("\\.");
	    ph.setPlayTime(s[0]);
	} else {
	    ph.setPlayTime(playTime);
	}
	ph.setCreatedUser(user.getName());
	// The list is read before the insert, newest first by lastModifiedTime, and covers every video
	// status because isPublished is false.
	List<PlayHistory> playHistoryList = findRecordByUserId(user.getId(),
		false);
	if (playHistoryList.size() < MAX_NUMBER) {
	    this.addNew(ph);
	} else {
	    // In the newest-first list, index MAX_NUMBER - 1 = 9 is the tenth entry, the oldest when
	    // the user has exactly 10 records, so the count stays at 10 after the add.
	    this.delete(playHistoryList.get(MAX_NUMBER - 1));
	    this.addNew(ph);
	}
	return ph;
    }

    @Override
    public PlayHistory findRecordById(int recordId) {
	// 根据观看历史记录数据库主键获得该条记录
	PlayHistory ph = this.get(recordId);
	return ph;
    }

    @Override
    public List<PlayHistory> findRecordByUserId(int userId, boolean isPublished) {
	// 根据用户ID获得该用户的观看记录列表
	SearchFilter sf = SearchFilter.getDefault();
	sf.addEqCondition("userId", userId);
	sf.setOrderBy("lastModifiedTime desc");
	if (isPublished) {
	    sf.addEqCondition("videoStatus", VideoConst.VideoStatusEnum.PUBLISHED);
	}
	
	List<PlayHistory> phList = this
		.listAllObjects(sf);
	
	return phList;
    }

    @Override
    public PlayHistory updateRecord(int recordId, MASVideo video, String ip, String playTime, User user) {
	// 根据主键获得该条观看历史记录对象
	PlayHistory ph = this.get(recordId);
	// 修改该条记录
	ph.setVideoStatus(video.getStatus());
	ph.setUserIp(ip);
	// Unlike addNewRecord, the position is stored as given, fraction included, unless the
	// completion check below replaces it with "0".
	ph.setPlayTime(playTime);
	// 修改该条操作记录的修改时间和修改用户
	ph.setLastModifiedTime(System.currentTimeMillis());
	ph.setLastModifiedUser(user.getName());
	// 计算距离视频播放完成还剩的时长
	if (isPlayCompleteActually(video, playTime)) {
	    // 如果播放完成，将观看历史记录播放时长置为0，是否播放完成置为yes
	    ph.setIsOver("yes");
	    ph.setPlayTime("0");
	} else {
	    // 否则，是否播放完成置为no
	    ph.setIsOver("no");
	}
	this.update(ph);
	return ph;
    }

    /**
     * 视频剩余时长不超过阈值时视为已播放完成.
     */
    boolean isPlayCompleteActually(MASVideo video, String playTime) {
	// Example: duration 120 and playTime "116.8" give 120 - 116 = 4, which is at most SHIFTTIME,
	// so the result is true; "114" gives 6, so false. A position past the duration gives a
	// negative gap and also counts as complete.
	int temp = video.getDuration() - string2Int(playTime);
	if(temp <= SHIFTTIME) {
	    return true;
	} else {
	    return false;
	}
    }
    
    /**
     * 将播放时长字符串转为整数, 小数部分直接舍去.
     */
    int string2Int(String str) {
	// "42.9" yields 42 and "42" yields 42; text that Integer.parseInt cannot read throws
	// NumberFormatException.
	int num = 0;
	if(str.indexOf(".") != -1) {
	    num = Integer.parseInt(str.substring(0, str.indexOf(".")));
	} else {
	    num = Integer.parseInt(str);
	}
	return num;
    }
    
    @Override
    public int seekRecordByUserIdAndVideoId(int userId, int videoId) {
	PlayHistory playHistory = getByUserIdAndVideoId(userId, videoId);
	if (playHistory == null) {
	    // -1 marks "no record" for callers that only need the ID.
	    return -1;
	}
	return playHistory.getId();
    }
    
    @Override
    public PlayHistory getByUserIdAndVideoId(int userId, int videoId) {
	SearchFilter sf = SearchFilter.getDefault();
	sf.addEqCondition("userId", userId);
	sf.addEqCondition("videoId", videoId);
	// No order is set, so when several records match, which one findFirst returns is left to the
	// accessor.
	return this.getAccessor().findFirst(sf);
    }
    
    @Override
    public PlayHistory getByUserIdAndVideoId(String userName, int videoId) {
    SearchFilter sf = SearchFilter.getDefault();
    // Same lookup as the overload above, but keyed on the stored user name instead of the user ID.
    sf.addEqCondition("userName", userName);
    sf.addEqCondition("videoId", videoId);
    return this.getAccessor().findFirst(sf);
    }
    
}
