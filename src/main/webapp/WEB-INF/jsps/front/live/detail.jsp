<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front LiveFrontAction.detail (?id=): publishedLive (also videoObject). --%>
<html>
<head><title>直播</title></head>
<body>
<c:choose>
	<c:when test="${empty publishedLive}"><p>直播不存在或未发布</p></c:when>
	<c:otherwise>
		<h1><c:out value="${publishedLive.title}"/></h1>
		<p><c:out value="${publishedLive.startTimeStr}"/> - <c:out value="${publishedLive.endTimeStr}"/>，<c:out value="${publishedLive.liveStatus.description}"/></p>
		<p><c:out value="${publishedLive.prediction}"/></p>
		<p><a href="<c:url value='/front/live/main.do?method=exLive&id=${publishedLive.id}'/>">观看</a></p>
	</c:otherwise>
</c:choose>
<p><a href="<c:url value='/front/live/main.do?method=list'/>">直播</a></p>
</body>
</html>
