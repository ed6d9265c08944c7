<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LiveAction.detailCatureInfo (?id=): videoObject = the LiveCatureInfo read from an FMLE profile. --%>
<html>
<head><title>MAS - 采集信息</title></head>
<body>
<h1>采集信息 <c:out value="${videoObject.id}"/></h1>
<c:set var="i" value="${videoObject}"/>
<p>RTMP：<c:out value="${i.rtmpUrl}"/> 流 <c:out value="${i.streamName}"/>（备用 <c:out value="${i.backupUrl}"/>）</p>
<p>视频：<c:out value="${i.videoDevice}"/> <c:out value="${i.videoFormat}"/> <c:out value="${i.frameRate}"/>fps
	<c:out value="${i.inputSize}"/> → <c:out value="${i.outputSize}"/>，码率 <c:out value="${i.videoBitrate}"/></p>
<p>音频：<c:out value="${i.audioDevice}"/> <c:out value="${i.audioFormat}"/> <c:out value="${i.audioChannels}"/>声道
	<c:out value="${i.audioSampleRate}"/>Hz，码率 <c:out value="${i.audioBitrate}"/>，音量 <c:out value="${i.inputVolume}"/></p>
<p><a href="<c:url value='/console/live/main.do?method=detail&id=${i.liveId}'/>">直播详情</a></p>
</body>
</html>
