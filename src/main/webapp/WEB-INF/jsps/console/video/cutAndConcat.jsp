<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.cutAndConcat (?id=<video id>): videoObjects = PagedList<VideoClip> of the video, json (its streams). --%>
<html>
<head><title>MAS - 剪辑视频</title></head>
<body>
<h1>剪辑视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>视频</th><th>开始</th><th>结束</th><th>状态</th><th>新视频</th><th></th></tr>
	<c:forEach var="vc" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${vc.id}"/></td><td><c:out value="${vc.name}"/></td><td><c:out value="${vc.videoId}"/></td>
			<td><c:out value="${vc.startTimeStr}"/></td><td><c:out value="${vc.endTimeStr}"/></td><td><c:out value="${vc.state}"/></td>
			<td><c:if test="${vc.newVideoId > 0}"><a href="<c:url value='/console/video/main.do?method=detail&id=${vc.newVideoId}'/>"><c:out value="${vc.newVideoId}"/></a></c:if></td>
			<td><a href="<c:url value='/console/videoClip/edit.do?id=${vc.id}&videoId=${param.id}'/>">改名</a>
				<a href="<c:url value='/console/video/main.do?method=requestCutByWeb&id=${vc.id}&videoId=${param.id}'/>">切割</a>
				<a href="<c:url value='/console/video/main.do?method=delVideoClipByWeb&id=${vc.id}&videoId=${param.id}'/>">删除</a></td>
		</tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/videoClip/edit.do?videoId=${param.id}'/>">新建剪辑</a>
	| <a href="<c:url value='/console/videoClip/subVideo.do?id=${param.id}'/>">剪辑成新视频</a>
	| <a href="<c:url value='/console/video/main.do?method=playVideoClip&id=${param.id}'/>">播放剪辑</a>
	| <a href="<c:url value='/console/video/main.do?method=detail&id=${param.id}'/>">视频详情</a></p>
</body>
</html>
