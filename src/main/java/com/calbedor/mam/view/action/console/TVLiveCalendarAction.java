/*
 * Serves the console screens and AJAX calls for a TV live channel's programme schedule: week and
 * day views, a video picker, and creating, moving and deleting schedule entries. The write
 * handlers send a plain text body through ResponseUtil and return null, so "success" is the only
 * reply that means the change was made, and any other text is the error message to show. New
 * entries are laid out back to back by saveCalendars, which checks every slot with hasVideoOverlap
 * before it saves anything. Times are epoch milliseconds and video durations are seconds, so
 * durations are multiplied by 1000 everywhere.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.FinishedTVLiveCalendar;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.bo.TVLiveCalendar;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class TVLiveCalendarAction extends MultiActionBase {
	private String weekCalendarView;
	private String videoListView;
	private String dayCalendarView;
	/**
	 * Minimum video duration in seconds (300 s, five minutes), used both to filter the video
	 * picker and to reject short videos in saveCalendars.
	 */
	private final int VIDEO_MIN_TIME = 300;
	
	private static final Logger LOG =Logger.getLogger(TVLiveCalendarAction.class);
	/**
	 * Loads all schedule entries and all finished entries of the channel without paging.
	 * timesPerHour is read from a request attribute, not a parameter, and defaults to 0.
	 */
	public ModelAndView weekCalendar(HttpServletRequest request, HttpServletResponse response){
		int tvliveId = getId(request);
		int timesPerHour = RequestUtil.getAttributeAsInt(request, "timesPerHour", 0);
		TVLive tvlive = getLiveService().getTVLive(tvliveId);
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", tvliveId);
		List<TVLiveCalendar> tvliveCalendars = getLiveService().listTVLiveCalendar(sf );
		
		SearchFilter sf2 = SearchFilter.getNoPagedFilter();
		sf2.addEqCondition("liveId", tvliveId);
		PagedList<FinishedTVLiveCalendar> finishedtvliveCalendars = getLiveService().pagedListFinishedTVLiveCalendar(sf2);
		return ModelAndViewUtil.MODEL(request, getWeekCalendarView(),tvliveCalendars).add(finishedtvliveCalendars)
				.add("tvlive", tvlive)
				.add("timesPerHour",timesPerHour)
				.getModelAndView();
	}
	
	@SuppressWarnings("unchecked")
	public ModelAndView listVideos(HttpServletRequest request, HttpServletResponse response) {
		// Both values go straight into buildCategoryDnSearchFilter; -1 is the value used when no
		// category is sent.
		int typeId = RequestUtil.getParameterAsInt(request,"typeId", -1);//视频分类ID
		int containChildrenType = RequestUtil.getParameterAsInt(request,"containChildrenType", 0); 
		SearchFilter sf = getSearchFilter(request);
		getCategoryService().buildCategoryDnSearchFilter(sf, typeId,containChildrenType);
		// Keeps the picker in line with saveCalendars, which rejects any video shorter than
		// VIDEO_MIN_TIME.
		sf.addGreaterThanEquals("duration",VIDEO_MIN_TIME);
		sf.addEqCondition("mediaType",RequestUtil.getParameterAsEnum(request, "mediaType", VideoConst.MediaTypeEnum.class));
		sf.addEqCondition("createdManner",RequestUtil.getParameterAsEnum(request, "createdManner", VideoConst.CreatedManner.class));
		
		PagedList<PublishedVideo> list = getVideoService().pagedPublishedVideos(sf);
		return ModelAndViewUtil.modelAsCoC(request)
				.add(list)
				.getModelAndView();
	}
	
	/**
	 * 在创建节目单时，检查视频的开始（既节目单开始）时间是否在直播的时间点内
	 * @param request
	 * @param response
	 * @return
	 * @throws ParseException 
	 * @throws IOException 
	 */
	public ModelAndView checkEndTime(HttpServletRequest request,HttpServletResponse response) throws ParseException, IOException{
		
		int liveId = Integer.parseInt(request.getParameter("liveId"));
		TVLive tvlive = getLiveService().getTVLive(liveId);
		String videostartTime = request.getParameter("startTime");
		// Keeps only the text after the first space, so startTime must be a date, a space, then
		// HH:mm; a value without a space throws before any check.
		videostartTime = videostartTime.split(" ")[1];
		// A local formatter is not shared between requests, which matters because SimpleDateFormat
		// instances are not thread-safe.
		SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
		Date videoStartDate = TIME_FORMAT.parse(videostartTime);
		Date liveEndDate = TIME_FORMAT.parse(tvlive.getEndTime());
		Date liveStartDate = TIME_FORMAT.parse(tvlive.getStartTime());
		// All three values parse onto the same base day, so only the time of day is compared;
		// start is inclusive and end exclusive. With a channel running 08:00 to 22:00, 08:00 and
		// 21:59 pass, while 22:00 fails because before() is strict.
		if(videoStartDate.before(liveEndDate) &&(liveStartDate.before(videoStartDate) || liveStartDate.equals(videoStartDate))){
			ResponseUtil.response(response, "success");
		} else {
			ResponseUtil.response(response, "不能在开始时间("+tvlive.getStartTime()+")前或结束时间("+tvlive.getEndTime()+")后创建节目");
		}
		return null;
		
	}

	/**
	 * Schedules one or more comma-separated video ids from startTime ("yyyy-MM-dd HH:mm"). In
	 * "next" mode the submitted time is replaced by one second after the entry getPreviousCalendar
	 * returns, or, when it returns null, by the channel's start time on that day.
	 */
	public ModelAndView saveTVLiveCalendar(HttpServletRequest request, HttpServletResponse response) throws IOException{
		RequestContext reqCtx =getRequestContext(request);
		int liveId = Integer.parseInt(request.getParameter("liveId"));
		String[] vids = StringHelper.split(request.getParameter("videoId"),",");
		String insertMode = request.getParameter("insertMode");
		String time = request.getParameter("startTime");
		long startTime=DateUtil.getDateAsMillis(time, "yyyy-MM-dd HH:mm");
		if("next".equals(insertMode)){
			TVLiveCalendar previousCalendar =getLiveService().getPreviousCalendar(liveId, startTime);
			if(previousCalendar !=null){
				// The extra 1000 ms leaves the same one-second gap that saveCalendars puts between
				// chained videos.
				startTime=previousCalendar.getEndTime()+1000;
				LOG.debug("the previous TVLiveCalendar is:"+previousCalendar+",the endTime is:"+DateUtil.formatMillis(previousCalendar.getEndTime()));
			}else{
				TVLive  tvlive =getLiveService().getTVLive(liveId);
				// The first ten characters of time are the yyyy-MM-dd day; the channel's start
				// time is appended to form a full date-time for that day.
				String dayBeingTime=time.substring(0, 10)+" "+tvlive.getSartTimeFormatHH();
				startTime=DateUtil.formatDateTime(dayBeingTime);
				LOG.debug("this day has no caledars,the calendar startTime is:"+DateUtil.formatMillis(startTime));
			}
		}
		// Checked after the "next" adjustment, so the computed start, not the submitted one, must
		// lie in the future.
		if(startTime<System.currentTimeMillis()){
			ResponseUtil.response(response, "不能在当前时间("+DateUtil.formatMillis(System.currentTimeMillis())+")前创建节目");
			return null;
		}
		// False means a video was under VIDEO_MIN_TIME or a slot overlapped; in either case no
		// entry was saved.
		if(!saveCalendars(reqCtx,liveId,vids,startTime)){
			ResponseUtil.response(response, "插入节目失败，请检查插入的节目是否与已有节目重叠");
			return null;
		}
		ResponseUtil.response(response, "success");
		return null;
	}
	
	/**
	 * Chains the videos back to back: the first starts at startTime, and each later one starts 1 s
	 * after the previous end. Example: start 10:00:00 with a 600 s video ends at 10:10:00, so the
	 * next starts at 10:10:01. Entries are saved only after every video passes the checks, so a
	 * false return saves none of them.
	 */
	private boolean saveCalendars(RequestContext reqCtx,int liveId, String[] vids,long startTime) {
		TVLiveCalendar previousCalendar=null ;
		List<TVLiveCalendar> pending = new ArrayList<TVLiveCalendar>();
		for (int i = 0; i < vids.length; i++) {
			int videoId = Integer.parseInt(vids[i]);
			PublishedVideo video = getVideoService().getPublishedVideo(videoId);
			// Returns before anything is stored, so a single short video rejects the whole batch.
			if(video.getDuration()<VIDEO_MIN_TIME){
				return false;
			}
			TVLiveCalendar tvliveCalendar = new TVLiveCalendar();
			tvliveCalendar.setLiveId(liveId);
			tvliveCalendar.setVideoId(videoId);
			tvliveCalendar.setVideoTitle(video.getTitle());
			tvliveCalendar.setVideoDuration(video.getDuration());
			tvliveCalendar.setLiveTitle(getLiveService().getTVLive(liveId).getTitle());
			if(previousCalendar ==null ){
				tvliveCalendar.setStartTime(startTime);
				LOG.debug("the first video is:"+video+"startTime="+DateUtil.formatMillis(startTime));
				long endTime=startTime+video.getDuration()*1000;
				tvliveCalendar.setEndTime(endTime);
				// Pending entries are not stored yet, so this only checks against saved entries;
				// entries in one batch cannot clash with each other because each starts one second
				// after the previous end.
				if(getLiveService().hasVideoOverlap(startTime,endTime,liveId,0)){
					return false;
				}
			}else{
				LOG.debug("the lastCalendar is:"+previousCalendar);
				long stime=previousCalendar.getEndTime()+1000;
				tvliveCalendar.setStartTime(stime);
				LOG.debug("the video is:"+video+"startTime=" +DateUtil.formatMillis(stime));
				long eTime=stime+video.getDuration()*1000;
				tvliveCalendar.setEndTime(eTime);
				if(getLiveService().hasVideoOverlap(stime,eTime,liveId,0)){
					return false;
				}
			}
			pending.add(tvliveCalendar);
			previousCalendar=tvliveCalendar;
		}
		for (TVLiveCalendar calendar : pending) {
			getLiveService().addNew(calendar,reqCtx);
		}
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public ModelAndView dayCalendar(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		String date=request.getParameter("date");
		int tvliveId=RequestUtil.getParameterAsInt(request, "id");
		TVLive tvlive =getLiveService().getTVLive(tvliveId);
		if(StringHelper.isEmpty(date)){
			return null;
		}
		// getDayEndAsMillis gives the end of the day; subtracting 86,400,000 ms (24 h) gives the
		// window [dayStart, dayEnd) on startTime, so an entry belongs to the day its start falls
		// in even if it runs past midnight.
		long dayEnd=DateUtil.getDayEndAsMillis(date, "yyyy-MM-dd");
		long dayStart=dayEnd-24*60*60*1000;
		sf.addEqCondition("liveId", tvliveId);
		sf.addGreaterThanEquals("startTime", dayStart);
		sf.addLesserThan("startTime",dayEnd);
		sf.setOrderBy("order");
		List<TVLiveCalendar> calendars=getLiveService().listTVLiveCalendar(sf);
		
		return ModelAndViewUtil.MODEL(request, getDayCalendarView(),calendars)
				.add("tvlive",tvlive)
				.getModelAndView();
	}

	/**
	 * Refuses deletion only while now lies in [start, end); both finished and future entries can
	 * be deleted.
	 */
	public ModelAndView deleteTVLiveCalendar(HttpServletRequest request, HttpServletResponse response) throws IOException{
	
		int id = Integer.parseInt(request.getParameter("id"));
		TVLiveCalendar liveCalendar =getLiveService().getTVLiveCalendar(id);
		RequestContext reqCtx =getRequestContext(request);
		if(liveCalendar.getStartTime()<=System.currentTimeMillis()&& liveCalendar.getEndTime()>System.currentTimeMillis()){
			ResponseUtil.response(response,"当前节目可能正在播放，请不要删除");
			return null;
		}
		getLiveService().delete(liveCalendar,reqCtx);
		ResponseUtil.response(response,"success");
		return null;
	}
	
	public ModelAndView updateTVLiveCalendar(HttpServletRequest request, HttpServletResponse response) throws IOException{
		RequestContext reqCtx =getRequestContext(request);
		int id = Integer.parseInt(request.getParameter("id"));
		String time = request.getParameter("startTime");
		long startTime=DateUtil.getDateAsMillis(time, "yyyy-MM-dd HH:mm");
		TVLiveCalendar tvliveCalendar =getLiveService().getTVLiveCalendar(id);
		LOG.debug("time:"+time+",startTime:"+startTime+",tvliveCalendar:"+tvliveCalendar);
		// A negative result from getDateAsMillis is treated as an unparseable time and answered
		// with a format hint.
		if(startTime<0){
			ResponseUtil.response(response, "请输入正确的时间格式，例如：15:20");
			return null;
		}
		if(startTime<System.currentTimeMillis()){
			ResponseUtil.response(response, "不能移动或修改到当前时间("+DateUtil.formatMillis(System.currentTimeMillis())+")前");
			return null;
		}
		//执行移动修改操作
		//1.当前节目正在播放
		if(tvliveCalendar.getStartTime()<=System.currentTimeMillis()){
			if(tvliveCalendar.getEndTime()>=System.currentTimeMillis()){
				ResponseUtil.response(response,"当前节目可能正在播放，请不要移动或修改");
				return null;
			}
			//2.节目已播放完
			ResponseUtil.response(response, "不能移动或修改已播放完的节目");
			return null;
		}
		//3.节目正在排期
		tvliveCalendar.setStartTime(startTime);
		// The end keeps the stored duration, for example a 600 s video moved to 15:20 now ends at
		// 15:30.
		long endTime=startTime+tvliveCalendar.getVideoDuration()*1000;
		tvliveCalendar.setEndTime(endTime);
		// The entry's own id is passed to the overlap check, where saveCalendars passes 0 for
		// entries that are not stored yet.
		if(getLiveService().hasVideoOverlap(startTime,endTime,tvliveCalendar.getLiveId(), id)){
			ResponseUtil.response(response, "不能与其他节目重叠");
			return null;
		}
		getLiveService().update(tvliveCalendar, reqCtx);
		ResponseUtil.response(response, "success");
		return null;
	}

	public String getWeekCalendarView() {
		return weekCalendarView;
	}

	public void setWeekCalendarView(String weekCalendarView) {
		this.weekCalendarView = weekCalendarView;
	}

	public String getVideoListView() {
		return videoListView;
	}

	public void setVideoListView(String videoListView) {
		this.videoListView = videoListView;
	}

	public String getDayCalendarView() {
		return dayCalendarView;
	}

	public void setDayCalendarView(String dayCalendarView) {
		this.dayCalendarView = dayCalendarView;
	}
}
