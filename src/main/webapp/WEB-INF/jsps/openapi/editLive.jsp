<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- OpenAPIAction.edit (?appKey=&type=live&id=): videoObject (Live, absent when not found), liveVideos, captureInfos,
     timeLong, isTest, isPublish. --%>
<html>
<head><title>MAS - 直播</title></head>
<body>
<c:choose>
	<c:when test="${empty videoObject}"><p>直播不存在</p></c:when>
	<c:otherwise>
		<h1><c:out value="${videoObject.title}"/></h1>
		<p>ID <c:out value="${videoObject.id}"/>，<c:out value="${videoObject.startTimeStr}"/> - <c:out value="${videoObject.endTimeStr}"/>，
			距开始 <c:out value="${timeLong}"/></p>
		<p>关联视频：<c:forEach var="lv" items="${liveVideos}"><c:out value="${lv.videoId}"/> </c:forEach></p>
		<p><a href="<c:url value='/openapi/pages.do?method=exPlay&type=live&appKey=${param.appKey}&id=${videoObject.id}'/>">播放</a></p>
	</c:otherwise>
</c:choose>
</body>
</html>
