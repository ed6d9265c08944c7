<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LiveAction.detail, detailIndex and refetchMetaData (?id=): videoObject = the Live; liveStreamUrls (its streams, low
     to high), liveVideos (filler videos), captureInfos (FMLE profiles), timeLong (time to its start), list = its action
     logs (detailIndex), isRefetchMetaDataSuccess (refetchMetaData), isTest, isPublish. --%>
<html>
<head><title>MAS - 直播详情</title></head>
<body>
<c:set var="l" value="${videoObject}"/>
<h1>直播：<c:out value="${l.title}"/></h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<c:if test="${not empty param.infoDelErr}"><p><c:out value="${param.infoDelErr}"/></p></c:if>
<c:if test="${not empty isRefetchMetaDataSuccess}"><p>获取元数据<c:out value="${isRefetchMetaDataSuccess ? '成功' : '失败'}"/></p></c:if>
<p>流名称 <c:out value="${l.name}"/>；来源 <c:out value="${l.srcType}"/> <c:out value="${l.srcUrl}"/> <c:out value="${l.srcTransParam}"/></p>
<p><c:out value="${l.liveType}"/> <c:out value="${l.liveRoleType}"/>：<c:out value="${l.startTimeStr}"/> 至 <c:out value="${l.endTimeStr}"/>
	<c:if test="${not empty l.timingStart}">（定时 <c:out value="${l.timingStart}"/> / <c:out value="${l.timingEnd}"/>）</c:if>
	<c:if test="${timeLong != '00:00:00' && not empty timeLong}">，距开始 <c:out value="${timeLong}"/></c:if></p>
<p>直播状态 <c:out value="${l.liveStatus}"/><c:if test="${l.problematic}">（异常）</c:if>，<c:out value="${l.published ? '已发布' : '未发布'}"/>，
	iOS <c:out value="${l.IOSSupporDesc}"/>，元数据 <c:out value="${l.videoFormat}"/> <c:out value="${l.audioFormat}"/></p>
<h2>播放地址</h2>
<ul><c:forEach var="u" items="${liveStreamUrls}"><li><c:out value="${u.RTMPLiveFullUrl}"/></li></c:forEach></ul>
<h2>垫播视频</h2>
<ul><c:forEach var="v" items="${liveVideos}"><li>视频 <c:out value="${v.videoId}"/><c:if test="${v.hasPlayed}">（已播）</c:if>
	<a href="<c:url value='/console/live/main.do?method=deleteLiveVideo&id=${v.id}&liveId=${l.id}&vid=${v.videoId}'/>">删除</a></li></c:forEach></ul>
<form method="post" action="<c:url value='/console/live/main.do?method=updateRelatedVideos'/>">
	<input type="hidden" name="liveId" value="${l.id}"/> 视频ID（逗号分隔）<input name="videoIds"/> <input type="submit" value="设为垫播"/>
	<a href="<c:url value='/console/live/main.do?method=listVideos'/>">已发布的视频</a>
</form>
<h2>采集配置（FMLE）</h2>
<ul><c:forEach var="i" items="${captureInfos}"><li><a href="<c:url value='/console/live/main.do?method=detailCatureInfo&id=${i.id}'/>"><c:out value="${i.streamName}"/></a>
	<c:out value="${i.videoBitrate}"/> <a href="<c:url value='/console/live/main.do?method=deleteLiveInfo&id=${i.id}&liveId=${l.id}'/>">删除</a></li></c:forEach></ul>
<form method="post" enctype="multipart/form-data" action="<c:url value='/console/live/main.do?method=uploadFmleProfile&id=${l.id}'/>">
	<input type="file" name="xml"/> <input type="submit" value="上传FMLE配置"/>
</form>
<c:if test="${not empty list}"><h2>日志</h2>
	<ul><c:forEach var="g" items="${list}"><li><c:out value="${g.title}"/> <c:out value="${g.detail}"/></li></c:forEach></ul></c:if>
<p><a href="<c:url value='/console/live/edit.do?id=${l.id}'/>">修改</a>
	| <a href="<c:url value='/console/live/main.do?method=pass&id=${l.id}'/>">发布</a>
	| <a href="<c:url value='/console/live/main.do?method=unPass&id=${l.id}'/>">撤回</a>
	| <a href="<c:url value='/console/live/main.do?method=pause&id=${l.id}'/>">暂停</a>
	| <a href="<c:url value='/console/live/main.do?method=resume&id=${l.id}'/>">恢复</a>
	| <a href="<c:url value='/console/live/main.do?method=refetchMetaData&id=${l.id}'/>">获取元数据</a>
	| <a href="<c:url value='/console/live/main.do?method=getLiveStatus&id=${l.id}&isLive=yes'/>">剩余时间</a>
	| <a href="<c:url value='/console/live/main.do?method=getLiveUrl&id=${l.id}'/>">播放</a>
	| <a href="<c:url value='/console/live/main.do?method=recordTestSuccessResult&id=${l.id}'/>">测试通过</a>
	| <a href="<c:url value='/console/live/main.do?method=detailIndex&id=${l.id}'/>">日志</a>
	| <a href="<c:url value='/console/live/main.do?method=toUploadLogo&liveId=${l.id}'/>">Logo</a>
	| <a href="<c:url value='/console/live/main.do?method=deleteRelatedVideo&id=${l.id}'/>">取消关联视频</a>
	| <a href="<c:url value='/console/live/main.do?method=edgeLiveManager&id=${l.id}'/>">边缘直播管理</a>
	| <a href="<c:url value='/console/live/main.do?method=selecteDelete&live=${l.id}'/>">删除</a>
	| <a href="<c:url value='/console/live/main.do?method=list'/>">直播</a></p>
</body>
</html>
