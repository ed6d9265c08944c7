/*
 * Declares the operations callers use for live entries and the items attached to them. It covers
 * lookups and paging of lives and published lives, create, update and delete calls that take a
 * RequestContext, record plans and recordings, TV lives with their calendars and related videos,
 * capture info, stream URLs, and origin and edge pairing. Only signatures are given, so callers
 * depend on parameter and return types alone. Several names are overloaded by parameter type
 * (addNew, update, delete, updateRelatedVideos, startLiveForIOSByFfmpeg, pagedLiveByStatus), so
 * the declared type of each argument decides which one a call reaches.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.EdgeOriginLive;
import com.calbedor.mam.bo.FinishedRecording;
import com.calbedor.mam.bo.FinishedTVLiveCalendar;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.LiveCatureInfo;
import com.calbedor.mam.bo.LiveVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Recording;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.bo.TVLiveCalendar;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.helper.StreamUrl;

import java.io.File;
import java.util.List;

public interface ILiveService {

    Live getLiveByTitle(String name);

    PagedList<Live> pagedLives(SearchFilter filter);

    /**
     * The one-argument overload gets no status value; the two-argument form below passes the
     * status as a separate int instead of through the SearchFilter.
     */
    PagedList<Live> pagedLiveByStatus(SearchFilter filter);

    PagedList<Live> pagedLiveByStatus(SearchFilter filter, int status);

    PagedList<PublishedLive> pagedPublishedLives(SearchFilter filter);

    List<Live> listLives(SearchFilter filter);

    /**
     * Unlike the paged queries, this takes a plain int instead of a SearchFilter and returns a
     * List rather than a PagedList.
     */
    List<PublishedLive> listTopPublishedLives(int number);

    boolean liveExistedByTitle(String name);

    /**
     * Only this addNew overload returns an int; the overloads for RecordPlan, TVLive and
     * TVLiveCalendar return void.
     */
    int addNew(Live live, RequestContext requestContext);

    void delete(Live live, RequestContext requestContext);

    void update(Live live, RequestContext requestContext);

    Live get(int id);

    String getPublishedLiveState(PublishedLive live);

    void passLive(Live live, RequestContext requestContext);

    void unpassLive(Live live, RequestContext requestContext);

    PublishedLive getPublishedById(int id);

    void deletePublished(PublishedLive live, User currentUser);

    /**
     * The only method in this interface that declares a checked exception, MAMException; the final
     * modifier on an interface parameter places no rule on implementations.
     */
    void start(final MASInfrastructure masInfrastructure) throws MAMException;

    void recordTestSuccessResult(int liveId, RequestContext requestContext);

    void addRelatedVideo(int liveId, MASVideo video, RequestContext requestContext);

    void addRecordVideoId(int liveId, MASVideo video, RequestContext requestContext);

    String getLIVE_REFERENCE_TAG();

    boolean isRecordUploaded(int liveId, RequestContext requestContext);

    boolean isRelatedUploaded(int liveId, RequestContext requestContext);

    void delRelated(int brId, RequestContext rc);

    /**
     * Unlike delRelated, which takes one id, this takes a second int, vid, together with the id.
     */
    void delRecord(int brId, int vid, RequestContext rc);

    Category createCategoryByLive(Live live, RequestContext rc);

    RecordVideo getRecordVideoById(int id);

    PagedList<RecordPlan> pagedRecordPlans(SearchFilter filter);

    void addNew(RecordPlan recordPlan, RequestContext requestContext);

    void update(RecordPlan plan, RequestContext requestContext);

    RecordPlan getRecordPlan(int plan);

    /**
     * Takes the same int as getRecordPlan, and the name limits the returned plan to reading;
     * getRecordPlan is the call with the same argument that has no such limit in its name.
     */
    RecordPlan getRecordPlanFromCacheForReadOnly(int plan);

    void deleteRecordPlan(RecordPlan plan, RequestContext requestContext);

    void startRecording(RecordPlan plan, RequestContext requestContext);

    void stopRecording(RecordPlan plan, RequestContext requestContext);

    /**
     * The boolean removeOriginVideo is passed by the caller on each call, alongside the Recording
     * and the Live it belongs to.
     */
    RecordVideo createRecordVideo(Recording recordingBean, Live live,
            RequestContext requestContext, boolean removeOriginVideo);

    void uploadLiveLogo(File logo, Live live, RequestContext requestContext);

    List<Recording> listRecording();

    /**
     * Takes a list of recordings together with a plan and returns a List of the same element type.
     */
    List<Recording> findRecording(List<Recording> recording, RecordPlan plan);

    boolean isRelatedRecordPlan(Live live);

    List<Category> listTypesByMediaRecord();

    List<Recording> listNoProblemRecording();

    /**
     * Both this and setRecordingProblematic take a single Recording and return void; only the
     * names separate the check-then-set call from the direct set.
     */
    void checkAndSetProblematic(Recording recordingInfo);

    void update(TVLive live, RequestContext requestContext);

    void addNew(TVLive live, RequestContext requestContext);

    void addNew(TVLiveCalendar calendar, RequestContext requestContext);

    PagedList<TVLive> pagedTVLives(SearchFilter filter);

    TVLive getTVLive(int id);

    void delete(TVLive tvLive, RequestContext requestContext);

    /**
     * Takes an int id like get(int) and returns the same type; the two calls differ only in name.
     */
    Live getCachedLiveById(int targetId);

    boolean isShouldStartLiving(Live live);

    void pauseLive(Live live, RequestContext requestContext);

    void resumeLive(Live live, RequestContext requestContext);

    List<PublishedVideo> pagedPVideosInTVLive(int tvLiveId, SearchFilter filter);

    List<TVLiveCalendar> listTVLiveCalendar(SearchFilter filter);

    TVLiveCalendar getTVLiveCalendar(int id);

    void delete(TVLiveCalendar calendar, RequestContext requestContext);

    /**
     * The Live and TVLive overloads of updateRelatedVideos are chosen at compile time by the
     * declared type of the first argument, not by the runtime object.
     */
    void updateRelatedVideos(Live tvLive, int[] videoIds, RequestContext requestContext);

    void update(TVLiveCalendar calendar, RequestContext requestContext);

    TVLiveCalendar getLastCalendar(TVLive tvLive, long startTime);

    /**
     * Times are passed as long values, and the era and video are passed as int ids rather than
     * objects.
     */
    boolean hasVideoOverlap(long start, long stop, int era, int video);

    /**
     * Takes an int era id and a long start, while getLastCalendar takes a TVLive object with its
     * long start time.
     */
    TVLiveCalendar getPreviousCalendar(int eraId, long start);

    PagedList<FinishedTVLiveCalendar> pagedListFinishedTVLiveCalendar(SearchFilter filter);

    TVLiveCalendar getLivingCalendar(TVLive tvLive);

    void startLiveByRelateVideo(Live live, RequestContext requestContext);

    List<TVLive> listTVLive(SearchFilter searchFilter);

    void startTVLive(TVLive tvLive, RequestContext requestContext);

    TVLiveCalendar getNextCalendar(TVLive nextTVLive);

    boolean hasRelatedVideoOnLive(Live live);

    List<LiveVideo> getLiveVideos(Live live);

    /**
     * All three ids are plain ints, and the order is live, video, then calendar.
     */
    void deleteLiveVideoById(int liveId, int videoId, int tvLiveCalendarId,
            RequestContext requestContext);

    /**
     * Returns an array of int ids instead of Live objects.
     */
    int[] getRelatedLiveByVideo(int videoId);

    int getLiveVideoCount(Live live);

    void updateRelatedVideos(TVLive tvLive, int[] videoIds, RequestContext requestContext);

    List<TVLiveCalendar> getTVLiveRelatedVideos(TVLive live);

    boolean isPlayingRelatedVideo(TVLive live);

    /**
     * Takes two TVLive objects, the current one and the next one, in that order.
     */
    void deleteOverTimeCalendars(TVLive tvLive, TVLive nextTVLive);

    void deleteRelatedVideoCalendar(int tvLiveId, int videoId, RequestContext requestContext);

    void stopTVLive(TVLive tvLive, RequestContext requestContext);

    boolean hasLiveVideoOnLive(int videoId);

    void enableTVLive(TVLive tvLive, RequestContext requestContext);

    void disableTVLive(TVLive tvLive, RequestContext requestContext);

    /**
     * This and getLiveNameForPlay take the same TVLive and StreamUrl pair and each return a
     * String.
     */
    String getFmsAppUrlForPlay(TVLive tvlive, StreamUrl streamUrl);

    String getLiveNameForPlay(TVLive tvlive, StreamUrl streamUrl);

    boolean isTVLiveEnable();

    void enableRecordPlan(RecordPlan plan, RequestContext requestContext);

    void disableRecordPlan(RecordPlan plan, RequestContext requestContext);

    /**
     * Returns an int, while the related updateCaptureLiveId and getCaptureInfoById take int ids.
     */
    int addNewLiveCatureInfoByprofile(File profile, RequestContext requestContext);

    void updateCaptureLiveId(int as, int liveId);

    LiveCatureInfo getCaptureInfoById(int asInfoId);

    List<LiveCatureInfo> getLiveCaptureInfos(Live live);

    void deleteHLSStream(Live live, StreamUrl streamUrl);

    /**
     * As with start, the final modifier on the TVLive parameter places no rule on implementations.
     */
    void afterStopTVLiveCalendar(ProcessHelper processHelper,final TVLive tvLive);

    /**
     * Returns the result as a String, not as a parsed structure; the name describes it as a JSON
     * array.
     */
    String calcLiveStreamsAsJSONArray(RequestContext requestContext, int liveId);

    List<StreamUrl> getLiveUrlsFromLowToHigh(Live live, RequestContext requestContext);

    void deleteLiveInfo(int liveId, int liveInfoId, RequestContext requestContext);

    void startLiveForIOSByFfmpeg(Live live, RequestContext requestContext);

    void stopLiveByRelateVideo(Live live);

    /**
     * The longer overload adds an explicit StreamUrl and an initNeed flag to the Live and
     * RequestContext that the short form takes.
     */
    void startLiveForIOSByFfmpeg(Live live, StreamUrl streamUrl, RequestContext requestContext,
            boolean initNeed);

    int getStreamsNum(Live live);

    /**
     * Both this and getStreamsNum take only a Live, one returning a count and the other a yes or
     * no answer.
     */
    boolean isMultiStreams(Live live);

    String getRecordVideoPath(String url);

    PagedList<RecordVideo> pagedRecordedVideos(SearchFilter filter);

    PagedList<FinishedRecording> pagedFinishedRecordings(SearchFilter filter);

    List<RecordPlan> listTodayRecordPlans();

    boolean refetchMetaData(RequestContext requestContext, int recordVideoId);

    void stopToRtmp(Live live, RequestContext requestContext);

    void startToRtmp(Live live, RequestContext requestContext);

    void setRecordingProblematic(Recording recordingBean);

    void cancelRecording(RecordPlan recordPlan);

    /**
     * The TV live id here is a long and the old calendar id is a String, while the other methods
     * in this interface take int ids.
     */
    void updateAfterCalendarOrder(long tvLiveId, String oldCalId, TVLiveCalendar cal, int zoneId);

    void moveTVCalendarToFinished();

    void addNewOpenAPIRecordPlan(RecordPlan rp, RequestContext requestContext);

    Live getLiveByName(String name);

    /**
     * Returns a PagedList even though it takes no SearchFilter.
     */
    PagedList<Live> listOriginLive();

    /**
     * One origin id is paired with an array of edge live ids in a single call.
     */
    void batchAddToEdgeLive(int originId, int[] edgeLiveId, RequestContext requestContext);

    List<Live> getRelatedOriginLive(int edgeLiveId);

    void setDefaultOriginLive(int originId);

    void startOriginToEdgeLive(Live live, RequestContext requestContext);

    void stopOriginToEdgeLive(Live live, RequestContext requestContext);

    List<EdgeOriginLive> getEdgeOriginLivesByOrigin(int edgeLiveId);

    boolean isTranscodingEdgeLive(Live live);
}
