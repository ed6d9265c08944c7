<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- OpenAPIAction.edit (?appKey=&type=vod&id=): videoObject (MASVideo), thumb, json (its streams), startTime (of a play
     record, ?recordId=). Also detail4Video's page (video, thumb, json). --%>
<c:set var="v" value="${empty videoObject ? video : videoObject}"/>
<html>
<head><title>MAS - <c:out value="${v.title}"/></title></head>
<body>
<h1><c:out value="${v.title}"/></h1>
<p>ID <c:out value="${v.id}"/>，时长 <c:out value="${v.duration}"/> 秒，<c:out value="${v.width}"/>x<c:out value="${v.height}"/>
	<c:if test="${not empty thumb}">，缩略图 <c:out value="${thumb.fileName}"/></c:if></p>
<p><c:out value="${v.intro}"/></p>
<p>码流：<c:out value="${json}"/></p>
<c:url var="pages" value="/openapi/pages.do"><c:param name="appKey" value="${param.appKey}"/></c:url>
<p><a href="<c:url value='/openapi/editVideo.do?appKey=${param.appKey}&element.id=${v.id}'/>">编辑</a>
	| <a href="${pages}&method=makeThumb&type=vod&id=${v.id}">缩略图</a>
	| <a href="${pages}&method=cut&id=${v.id}">剪辑</a>
	| <a href="${pages}&method=download&id=${v.id}">下载</a></p>
</body>
</html>
