<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- TVLiveCalendarAction.dayCalendar (?id=, ?date=yyyy-MM-dd): tvlive, list = that day's TVLiveCalendars by order. --%>
<html>
<head><title>MAS - 节目单</title></head>
<body>
<h1><c:out value="${tvlive.title}"/> <c:out value="${param.date}"/> 的节目</h1>
<%@ include file="/WEB-INF/jsps/console/tvlive/calendarRows.jspf" %>
<h2>添加节目</h2>
<form method="post" action="<c:url value='/console/tvlive/calendar.do?method=saveTVLiveCalendar'/>">
	<input type="hidden" name="liveId" value="${tvlive.id}"/>
	开始（yyyy-MM-dd HH:mm）<input name="startTime" size="16"/> <label><input type="checkbox" name="insertMode" value="next"/>接在前一节目后</label>
	已发布视频ID（逗号分隔，按播出顺序）<input name="videoId"/> <input type="submit" value="添加"/>
	<a href="<c:url value='/console/tvlive/calendar.do?method=listVideos'/>">可选的视频</a>
	<a href="<c:url value='/console/tvlive/calendar.do?method=checkEndTime&liveId=${tvlive.id}'/>">检查开始时间</a>（加 &amp;startTime=）
</form>
<p><a href="<c:url value='/console/tvlive/calendar.do?method=weekCalendar&id=${tvlive.id}'/>">节目单</a></p>
</body>
</html>
