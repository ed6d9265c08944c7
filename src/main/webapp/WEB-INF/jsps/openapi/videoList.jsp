<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- OpenAPIAction.list (?appKey=&selectVODIds=&selectLiveIds=): videos (List<MASVideo>), lives (List<PublishedLive>),
     appKey, serviceLocator: what the caller has chosen, with the pages that edit it. --%>
<html>
<head><title>MAS - 已选的视频和直播</title></head>
<body>
<h1>已选的视频和直播</h1>
<c:url var="pages" value="/openapi/pages.do"><c:param name="appKey" value="${appKey}"/></c:url>
<table>
	<c:forEach var="v" items="${videos}">
		<tr><td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td>
			<td><a href="${pages}&method=exPlay&type=vod&id=${v.id}">播放</a>
			<a href="${pages}&method=edit&type=vod&id=${v.id}">详情</a>
			<a href="<c:url value='/openapi/editVideo.do?appKey=${appKey}&element.id=${v.id}'/>">编辑</a>
			<a href="${pages}&method=makeThumb&type=vod&id=${v.id}">缩略图</a>
			<a href="${pages}&method=cut&id=${v.id}">剪辑</a></td></tr>
	</c:forEach>
	<c:forEach var="l" items="${lives}">
		<tr><td><c:out value="${l.id}"/></td><td><c:out value="${l.title}"/></td>
			<td><a href="${pages}&method=exPlay&type=live&id=${l.id}">播放</a>
			<a href="${pages}&method=edit&type=live&id=${l.id}">详情</a></td></tr>
	</c:forEach>
</table>
<p><a href="${pages}&method=listVideos">选择视频</a> | <a href="${pages}&method=listLives">选择直播</a>
	| <a href="${pages}&method=upload">上传视频</a></p>
</body>
</html>
