<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.detailStream (?id=<stream id>): videoObject = VideoStream. --%>
<html>
<head><title>MAS - 码流详情</title></head>
<body>
<h1>码流详情</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table>
	<tr><td>ID</td><td><c:out value="${videoObject.id}"/></td></tr>
	<tr><td>视频</td><td><a href="<c:url value='/console/video/main.do?method=listStreams&id=${videoObject.videoId}'/>"><c:out value="${videoObject.videoId}"/></a></td></tr>
	<tr><td>文件</td><td><c:out value="${videoObject.subPath}"/><c:out value="${videoObject.fileName}"/></td></tr>
	<tr><td>大小</td><td><c:out value="${videoObject.size}"/></td></tr>
	<tr><td>码率</td><td><c:out value="${videoObject.bitrate}"/></td></tr>
	<tr><td>分辨率</td><td><c:out value="${videoObject.width}"/>x<c:out value="${videoObject.height}"/></td></tr>
	<tr><td>时长</td><td><c:out value="${videoObject.duration}"/></td></tr>
	<tr><td>编码</td><td><c:out value="${videoObject.videoFormat}"/>/<c:out value="${videoObject.audioFormat}"/></td></tr>
	<tr><td>渐进下载</td><td><c:out value="${videoObject.progressiveStatus}"/></td></tr>
	<tr><td>转码命令</td><td><c:out value="${videoObject.transcodeCmd}"/></td></tr>
	<tr><td>用时(秒)</td><td><c:out value="${videoObject.elapsedSeconds}"/></td></tr>
</table>
</body>
</html>
