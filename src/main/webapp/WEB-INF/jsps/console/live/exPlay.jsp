<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LiveAction.getLiveUrl (?id=): streamUrl (the live's RTMP application and stream name), live. --%>
<html>
<head><title>MAS - 播放直播</title></head>
<body>
<h1><c:out value="${live.title}"/></h1>
<p>RTMP 应用：<c:out value="${streamUrl.streamingBaseUrl}"/>，流：<c:out value="${streamUrl.streamName}"/></p>
<p>地址：<c:out value="${streamUrl.RTMPLiveFullUrl}"/></p>
<p><a href="<c:url value='/console/live/main.do?method=detail&id=${live.id}'/>">直播详情</a></p>
</body>
</html>
