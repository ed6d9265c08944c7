/*
 * Declares how PlayHistory records are created, updated and found, keyed by user and video.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayHistory;
import com.calbedor.mam.bo.User;

import java.util.List;

public interface IPlayHistoryManager extends IBaseManager<PlayHistory> {
	
	public PlayHistory addNewRecord(MASVideo masVideo, String ip,
			String userId, User currentPlayer);

	public PlayHistory updateRecord(int videoId, MASVideo masVideo, String ip,
			String userId, User currentPlayer);

	public PlayHistory findRecordById(int videoId);

	public List<PlayHistory> findRecordByUserId(int userId, boolean isRead);
	
	/**
	 * Takes a play-history id and a current time and returns an int.
	 */
	public int seekRecordByUserIdAndVideoId(int phid, int curtime);

	/**
	 * The user id can be given as an int or as a String, matching the String userId that
	 * addNewRecord and updateRecord take.
	 */
	public PlayHistory getByUserIdAndVideoId(int userId, int videoId);

	public PlayHistory getByUserIdAndVideoId(String userId, int videoId);

}
