/*
 * Resolves playlist URLs by video id or category id and builds category playlists, with
 * configuration supplied through init(Properties).
 */
package com.calbedor.mam.manager.video;

import java.util.Properties;

public interface IPlaylistManager {
	public void init(Properties props);
	public String getPlaylistURLByMASVideo(int masVideoId);
	public String getPlaylistURLByCategory(int videoChannelId);
	public void buildCategoryPlaylist(int videoChannelId);
}
