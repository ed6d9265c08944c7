<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- TVLiveAction.detail (?id=): videoObject = the TVLive, videos = its filler entries (TVLiveCalendar with
     isRelatedVideo), masService. --%>
<html>
<head><title>MAS - 电视直播</title></head>
<body>
<c:set var="t" value="${videoObject}"/>
<h1>电视直播：<c:out value="${t.title}"/></h1>
<p>流名称 <c:out value="${t.name}"/>（iOS <c:out value="${t.iOSliveName}"/>），每天 <c:out value="${t.startTime}"/> - <c:out value="${t.endTime}"/>，
	<c:out value="${t.liveStatus.description}"/>，<c:out value="${t.enable ? '已启用' : '已停用'}"/></p>
<p><c:out value="${t.prediction}"/></p>
<h2>垫播视频</h2>
<ul><c:forEach var="v" items="${videos}"><li><c:out value="${v.videoTitle}"/>（<c:out value="${v.videoDuration}"/>秒）
	<a href="<c:url value='/console/tvlive/main.do?method=deleteLiveVideo&id=${v.id}&liveId=${t.id}'/>">删除</a></li></c:forEach></ul>
<form method="post" action="<c:url value='/console/tvlive/main.do?method=updateRelatedVideos'/>">
	<input type="hidden" name="liveId" value="${t.id}"/> 已发布视频ID（逗号分隔）<input name="videoIds"/> <input type="submit" value="设为垫播"/>
</form>
<p><a href="<c:url value='/console/tvlive/calendar.do?method=weekCalendar&id=${t.id}'/>">节目单</a>
	| <a href="<c:url value='/console/tvlive/main.do?method=listTodayTVLiveCalendar&id=${t.id}'/>">今天的节目</a>
	| <a href="<c:url value='/console/tvlive/main.do?method=reloadTVlive&id=${t.id}'/>">状态</a>
	| <a href="<c:url value='/console/tvlive/main.do?method=list'/>">电视直播</a></p>
</body>
</html>
