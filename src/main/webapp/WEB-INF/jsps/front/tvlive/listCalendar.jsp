<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- TVLiveAction.listTodayTVLiveCalendar (?id=): tvlive, list = the TVLiveCalendars within its hours today. --%>
<html>
<head><title>电视直播</title></head>
<body>
<h1><c:out value="${tvlive.title}"/> 今天的节目</h1>
<jsp:useBean id="at" class="java.util.Date"/>
<ul><c:forEach var="e" items="${list}">
	<li><c:set target="${at}" property="time" value="${e.startTime}"/><fmt:formatDate value="${at}" pattern="HH:mm"/> <c:out value="${e.videoTitle}"/></li>
</c:forEach></ul>
</body>
</html>
