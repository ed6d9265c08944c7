/*
 * Turns videos, live channels, advertisements, bills and subjects into the JSON arrays the player
 * reads. The constructor used decides which build methods work. The advertise, bill and subject
 * fields are set only by their own constructors, and the live-only constructor leaves videoMgr
 * null, so only buildLiveStreams and the static helper work there. Every stream entry is shaped by
 * streamJson, and every value goes through put, which stores null as JSON null and turns
 * JSONException into MAMException. A clip gets its stream addresses from its source video, plus
 * start and end times.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.constant.AdvertiseConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IBillManager;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.ISubjectManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.manager.impl.AdvertiseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为播放器拼装JSON: 视频的流、直播的流、相关视频、广告、节目单和专题的播放列表. 每个 build 方法返回一个JSON数组字符串.
 * <ul>
 * <li>流: {label, bitrate, nc (流媒体基地址), ns (流名), url (HTTP地址)}; 直播流另有 hls (支持iOS时)</li>
 * <li>视频: {id, title, img, duration}, 播放列表中的视频另有 streams (流的数组)</li>
 * <li>广告: {id, name, type, position, href, outLink, content}, 视频广告另有 streams</li>
 * </ul>
 * 虚拟切片和未处理的物理切片播放源视频的流, 这些流另带 startTime 和 endTime (秒).
 */
public class PlayHelper {
	private static final Logger LOG = Logger.getLogger(PlayHelper.class);

	/** 多码率直播的流名以此占位符结尾 */
	private static final String STREAM_NO_PLACEHOLDER = "%i";

	/**
	 * This is the only collaborator that every constructor sets.
	 */
	private final IVideoServerManager videoServerManager;
	/**
	 * Null when the object is built with the live-only constructor.
	 */
	private IMASVideoMgr videoMgr;
	private AdvertiseManager advertiseManager;
	private Bill bill;
	private IBillManager billManager;
	private Subject subject;
	private ISubjectManager subjectManager;

	public PlayHelper(IVideoServerManager videoServerManager, IMASVideoMgr videoMgr) {
		this.videoServerManager = videoServerManager;
		this.videoMgr = videoMgr;
	}

	/**
	 * For live streams only; their addresses come from the video server manager alone, so the live
	 * manager is not kept.
	 */
	public PlayHelper(IVideoServerManager videoServerManager, ILiveManager liveManager) {
		this.videoServerManager = videoServerManager;
	}

	/**
	 * The advertise, bill and subject constructors chain to the base constructor, so videoMgr and
	 * videoServerManager are set as well.
	 */
	public PlayHelper(AdvertiseManager advertiseManager, IMASVideoMgr videoMgr, IVideoServerManager videoServerManager) {
		this(videoServerManager, videoMgr);
		this.advertiseManager = advertiseManager;
	}

	public PlayHelper(Bill bill, IBillManager billManager, IMASVideoMgr videoMgr, IVideoServerManager videoServerManager) {
		this(videoServerManager, videoMgr);
		this.bill = bill;
		this.billManager = billManager;
	}

	public PlayHelper(Subject subject, ISubjectManager subjectManager, IMASVideoMgr videoMgr,
			IVideoServerManager videoServerManager) {
		this(videoServerManager, videoMgr);
		this.subject = subject;
		this.subjectManager = subjectManager;
	}

	/**
	 * 去掉多码率直播流名末尾的占位符 "%i": "live%i" 得到 "live". 其他名字原样返回, null 仍为 null.
	 */
	public static String removeLastNameChar(String name) {
		// Only a trailing placeholder is cut, so "a%ib" comes back unchanged.
		if (name != null && name.endsWith(STREAM_NO_PLACEHOLDER)) {
			return name.substring(0, name.length() - STREAM_NO_PLACEHOLDER.length());
		}
		return name;
	}

	/**
	 * 视频的各个流.
	 */
	public String buildVideoStreamsJson(RequestContext reqCtx, MASVideo video) {
		return videoStreams(reqCtx, video).toString();
	}

	/**
	 * 直播的各个流, 码率从低到高.
	 */
	public String buildLiveStreams(RequestContext reqCtx, Live live) {
		// When the manager yields no per-bitrate list, this falls back to the single live URL, so
		// the loop always sees at least one entry.
		List<StreamUrl> urls = videoServerManager.getLiveUrlsFromLowToHigh(live, reqCtx);
		if (urls.isEmpty()) {
			urls = Collections.singletonList(videoServerManager.getLiveUrl(live, reqCtx));
		}
		JSONArray streams = new JSONArray();
		for (StreamUrl url : urls) {
			JSONObject json = streamJson(url);
			// Live streams use the full RTMP address as url, while video streams use the HTTP
			// address.
			put(json, "url", url.getRTMPLiveFullUrl());
			if (live.isSupportIOSDevice()) {
				// hls is added only for lives that support iOS devices; otherwise the key is
				// absent rather than null.
				put(json, "hls", url.getHLSm3u8Url(live));
			}
			streams.put(json);
		}
		return streams.toString();
	}

	/**
	 * 与视频标签相同的其他视频, 最多 size 个 (size 小于等于0时不限).
	 */
	public String buildRelatedVideoJson(MASVideo video, int size) {
		// One more than asked for, since the video itself usually matches its own tags.
		List<MASVideo> candidates = videoMgr.listVideosByTags(video, size > 0 ? size + 1 : size);
		JSONArray videos = new JSONArray();
		// seen starts with the video's own id, so the video never lists itself and duplicate ids
		// are dropped. For example, size 4 fetches 5 candidates; if one of them is the video
		// itself, the other 4 fill the list.
		Set<Integer> seen = new HashSet<Integer>();
		seen.add(video.getId());
		for (MASVideo related : candidates) {
			// With a size of 0 or below there is no cap, and every distinct candidate is returned.
			if (size > 0 && videos.length() >= size) {
				break;
			}
			if (seen.add(related.getId())) {
				videos.put(videoJson(related));
			}
		}
		return videos.toString();
	}

	/**
	 * 广告及其素材; 广告不存在时为空数组.
	 */
	public String buildAdJson(int advertiseId) {
		JSONArray ads = new JSONArray();
		Advertise ad = advertiseManager.getAdvertise(advertiseId);
		if (ad == null) {
			return ads.toString();
		}
		JSONObject json = new JSONObject();
		put(json, "id", ad.getId());
		put(json, "name", ad.getAdName());
		// type is the enum constant's name, or JSON null when it is unset.
		put(json, "type", ad.getAdType() == null ? null : ad.getAdType().name());
		put(json, "position", ad.getAdPosition());
		put(json, "href", ad.getAdHref());
		put(json, "outLink", ad.isOutLink());
		put(json, "content", ad.getAdContent());
		// Only a video ad that is not an external link carries streams. They are built without a
		// request context.
		if (AdvertiseConst.adTypeEnum.VIDEO == ad.getAdType() && !ad.isOutLink()) {
			MASVideo video = videoMgr.get(ad.getMasVideoId());
			if (video != null) {
				put(json, "streams", videoStreams(null, video));
			} else {
				// A missing video is only logged and the streams are left out, so the ad itself is
				// still returned.
				LOG.warn("video " + ad.getMasVideoId() + " of advertise " + advertiseId + " not found");
			}
		}
		ads.put(json);
		return ads.toString();
	}

	/**
	 * 节目单的播放列表, 按节目单中的顺序; shuffle 为 true 时打乱顺序.
	 */
	public String buildBillVideoJson(boolean shuffle) {
		// bill must have been passed to the bill constructor; otherwise bill and billManager are
		// null here.
		return playList(billManager.listPublishedVideoIdByBill(bill), shuffle);
	}

	/**
	 * 专题的播放列表, 按专题中的顺序.
	 */
	public String buildSubjectVideoJson() {
		return playList(subjectManager.listPublishedVideoIdBySubject(subject), false);
	}

	/**
	 * Published videos that no longer exist are left out.
	 */
	private String playList(int[] videoIds, boolean shuffle) {
		// Ids are resolved first, so shuffling only reorders videos that still exist.
		List<PublishedVideo> videos = new ArrayList<PublishedVideo>();
		for (int id : videoIds) {
			PublishedVideo video = videoMgr.getPublishedVideo(id);
			if (video != null) {
				videos.add(video);
			}
		}
		if (shuffle) {
			Collections.shuffle(videos);
		}
		JSONArray list = new JSONArray();
		for (PublishedVideo video : videos) {
			JSONObject json = videoJson(video);
			// Playlist streams are built without a request context.
			put(json, "streams", videoStreams(null, video));
			list.put(json);
		}
		return list.toString();
	}

	/**
	 * Builds the fields shared by related videos and playlist entries. The thumbnail address comes
	 * from the video server manager.
	 */
	private JSONObject videoJson(MASVideo video) {
		JSONObject json = new JSONObject();
		put(json, "id", video.getId());
		put(json, "title", video.getTitle());
		put(json, "img", videoServerManager.getThumbUrl(video));
		put(json, "duration", video.getDuration());
		return json;
	}

	/**
	 * The stream list is the player's (MASVideoMgr.listVideoStreamsForPlayer); a clip without own files
	 * has its addresses computed against its source video.
	 */
	private JSONArray videoStreams(RequestContext reqCtx, MASVideo video) {
		// Streams are always listed for the video itself, even for a clip; only the video used to
		// compute the addresses changes.
		List<VideoStream> streams = videoMgr.listVideoStreamsForPlayer(video);
		// && binds tighter than ||, so a virtual cut always counts as a clip, and a physical cut
		// counts as one only while it is unprocessed.
		boolean clip = video.isVitualCutVideo() || video.isPhysicalCutVideo() && !video.hasProcessed();
		MASVideo owner = video;
		if (clip) {
			// The source is looked up among current videos first and then in the recycle bin. If
			// neither has it, the whole build fails with MAMException.
			owner = videoMgr.get(video.getParentVideoId());
			if (owner == null) {
				owner = videoMgr.getRecycle(video.getParentVideoId());
			}
			if (owner == null) {
				throw new MAMException("source video " + video.getParentVideoId() + " of clip " + video.getId()
						+ " not found");
			}
		}
		JSONArray array = new JSONArray();
		for (VideoStream stream : streams) {
			StreamUrl url = videoServerManager.calcStreamUrl(owner, stream, reqCtx);
			// The bitrate type is copied onto the URL so that streamJson can read the label and
			// bitrate from it.
			url.setStreamBitrateType(stream.getStreamBitrateType());
			JSONObject json = streamJson(url);
			put(json, "url", url.getHttpUrl());
			if (clip) {
				// The start and end times mark the clip's part of the source stream.
				put(json, "startTime", video.getStartTime());
				put(json, "endTime", video.getEndTime());
			}
			array.put(json);
		}
		return array;
	}

	private static JSONObject streamJson(StreamUrl url) {
		JSONObject json = new JSONObject();
		VideoStream.StreamBitrateType type = url.getStreamBitrateType();
		// label and bitrate become JSON null when the stream has no bitrate type.
		put(json, "label", type == null ? null : type.getDefaultName());
		put(json, "bitrate", type == null ? null : type.getKey());
		put(json, "nc", url.getStreamingBaseUrl());
		put(json, "ns", url.getStreamName());
		return json;
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			// org.json's put with a null value removes the key, so null is stored as
			// JSONObject.NULL to keep every key present.
			json.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new MAMException("cannot build player json: " + key, e);
		}
	}
}
