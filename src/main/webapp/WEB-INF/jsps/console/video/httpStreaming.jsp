<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.selectPlayer (?type=httpStreaming&id=): videoObject = MASVideo. --%>
<html>
<head><title>MAS - 播放（HTTP动态流）</title></head>
<body>
<h1><c:out value="${empty videoObject ? advertise.adMediaName : videoObject.title}"/>（HTTP动态流）</h1>
<div id="player" data-type="httpStreaming" data-video="${videoObject.id}" data-content="<c:out value='${advertise.adContent}'/>"
	data-streams="<c:url value='/front/video/main.do?method=videoJson&id=${videoObject.id}'/>"></div>
<p><a href="<c:url value='/console/video/main.do?method=selectPlayer&type=rtmp&id=${videoObject.id}'/>">RTMP</a>
	| <a href="<c:url value='/console/video/main.do?method=selectPlayer&type=httpProgress&id=${videoObject.id}'/>">HTTP渐进下载</a>
	| <a href="<c:url value='/console/video/main.do?method=selectPlayer&type=httpStreaming&id=${videoObject.id}'/>">HTTP动态流</a></p>
</body>
</html>
