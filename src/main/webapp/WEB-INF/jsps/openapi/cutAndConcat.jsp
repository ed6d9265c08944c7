<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- OpenAPIAction.cut (?appKey=&id=): videoObjects = PagedList<VideoClip> (the video's clips), json (its streams). --%>
<html>
<head><title>MAS - 剪辑</title></head>
<body>
<h1>剪辑</h1>
<table>
	<c:forEach var="clip" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${clip.name}"/></td><td><c:out value="${clip.startTime}"/> - <c:out value="${clip.endTime}"/></td>
			<td><c:if test="${clip.newVideoId > 0}"><a href="<c:url value='/openapi/pages.do?method=edit&type=vod&appKey=${param.appKey}&id=${clip.newVideoId}'/>">新视频</a></c:if></td></tr>
	</c:forEach>
</table>
<p>码流：<c:out value="${json}"/></p>
<p><a href="<c:url value='/openapi/addNewVideoClip.do?appKey=${param.appKey}&id=${param.id}'/>">剪辑成新视频</a></p>
</body>
</html>
