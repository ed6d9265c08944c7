<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listStreams (?id=<video id>): videoObjects = PagedList<VideoStream>, video, json (the streams for the player). --%>
<html>
<head><title>MAS - 视频码流</title></head>
<body>
<h1>视频码流</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>视频：<c:out value="${video.title}"/> (ID <c:out value="${video.id}"/>)</p>
<table border="1">
	<tr><th>ID</th><th>文件</th><th>码率</th><th>分辨率</th><th>时长</th><th>渐进下载</th><th>发布</th><th></th></tr>
	<c:forEach var="s" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${s.id}"/></td><td><c:out value="${s.fileName}"/></td><td><c:out value="${s.bitrateName}"/></td>
			<td><c:out value="${s.width}"/>x<c:out value="${s.height}"/></td><td><c:out value="${s.duration}"/></td>
			<td><c:out value="${s.progressiveStatus}"/></td><td><c:out value="${s.consoleOnly ? '仅控制台' : '已发布'}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=detailStream&id=${s.id}'/>">详情</a>
				<a href="<c:url value='/console/video/main.do?method=publishVideoStream&id=${video.id}&streamId=${s.id}'/>">发布</a>
				<a href="<c:url value='/console/video/main.do?method=cancelPublishedVideoStream&id=${video.id}&streamId=${s.id}'/>">取消发布</a>
				<a href="<c:url value='/console/video/main.do?method=deleteVideoStream&id=${video.id}&streamId=${s.id}'/>">删除</a></td>
		</tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/video/stream.do?videoId=${video.id}'/>">新增码流</a>
	| <a href="<c:url value='/console/video/main.do?method=detail&id=${video.id}'/>">视频详情</a></p>
</body>
</html>
