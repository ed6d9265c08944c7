<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoTagAction.list: videoObjects = PagedList<VideoTag> (a video and one of its tags). --%>
<html>
<head><title>MAS - 视频与标签</title></head>
<body>
<h1>视频与标签</h1>
<table border="1">
	<tr><th>视频</th><th>标签</th></tr>
	<c:forEach var="vt" items="${videoObjects.pageItems}">
		<tr><td><a href="<c:url value='/console/video/main.do?method=detail&id=${vt.videoId}'/>"><c:out value="${vt.videoId}"/></a></td>
			<td><c:out value="${vt.title}"/></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/tag/videoTag.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/tag/main.do?method=list'/>">标签列表</a></p>
</body>
</html>
