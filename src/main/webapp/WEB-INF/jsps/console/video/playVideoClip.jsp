<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.playVideoClip (?id=<video id>: videoObjects = its clips) and detail4VideoClip (?id=<clip id>: videoObject = the clip, json = the streams of its video); the player is a blank placeholder. --%>
<html>
<head><title>MAS - 播放剪辑</title></head>
<body>
<h1>播放剪辑</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<c:if test="${not empty videoObject}">
	<p>剪辑：<c:out value="${videoObject.name}"/>（<c:out value="${videoObject.startTimeStr}"/> - <c:out value="${videoObject.endTimeStr}"/>）</p>
	<div id="player" data-streams="<c:out value='${json}'/>"></div>
</c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>视频</th><th>开始</th><th>结束</th><th>状态</th><th>新视频</th><th></th></tr>
	<c:forEach var="vc" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${vc.id}"/></td><td><c:out value="${vc.name}"/></td><td><c:out value="${vc.videoId}"/></td>
			<td><c:out value="${vc.startTimeStr}"/></td><td><c:out value="${vc.endTimeStr}"/></td><td><c:out value="${vc.state}"/></td>
			<td><c:if test="${vc.newVideoId > 0}"><a href="<c:url value='/console/video/main.do?method=detail&id=${vc.newVideoId}'/>"><c:out value="${vc.newVideoId}"/></a></c:if></td>
			<td><a href="<c:url value='/console/video/main.do?method=detail4VideoClip&id=${vc.id}'/>">播放</a></td>
		</tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/video/main.do?method=listVideoClip'/>">视频剪辑</a></p>
</body>
</html>
