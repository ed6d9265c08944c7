<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- TVLiveCalendarAction.listVideos (?typeId=, ?containChildrenType=1, ?mediaType=, ?createdManner=): videoObjects =
     PagedList<PublishedVideo> long enough (300 s or more) for a TV live's calendar. --%>
<html>
<head><title>MAS - 可选的视频</title></head>
<body>
<h1>可放入节目单的视频</h1>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>时长(秒)</th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td><td><c:out value="${v.duration}"/></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/tvlive/calendar.do?method=listVideos"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/tvlive/main.do?method=list'/>">电视直播</a></p>
</body>
</html>
