<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front LiveFrontAction.exLive (?id=; also OpenAPIAction.exPlay): streamUrl (RTMP application and stream name the player
     connects to), live, hasRelatedVideo; errorMsg when the live does not exist. The player asks getLiveStatus and
     getLiveUrl. --%>
<html>
<head><title>直播</title></head>
<body>
<c:choose>
	<c:when test="${not empty errorMsg}"><p><c:out value="${errorMsg}"/></p></c:when>
	<c:otherwise>
		<h1><c:out value="${live.title}"/></h1>
		<div id="player" data-nc="<c:out value='${streamUrl.streamingBaseUrl}'/>" data-ns="<c:out value='${streamUrl.streamName}'/>"
			data-status="<c:url value='/front/live/main.do?method=getLiveStatus&id=${live.id}'/>"
			data-streams="<c:url value='/front/live/main.do?method=getLiveUrl&id=${live.id}'/>"></div>
		<p><c:out value="${streamUrl.RTMPLiveFullUrl}"/><c:if test="${hasRelatedVideo}">（垫播中）</c:if></p>
	</c:otherwise>
</c:choose>
</body>
</html>
