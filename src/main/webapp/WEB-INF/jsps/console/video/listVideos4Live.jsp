<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listVideos4Live: videoObjects = PagedList<MASVideo> (with ?status= the published ones) that a live
     channel can relate to, or be made of (FileLiveFormAction). --%>
<html>
<head><title>MAS - 选择视频</title></head>
<body>
<h1>选择视频</h1>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>时长</th><th>状态</th><th></th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td><td><c:out value="${v.duration}"/></td>
			<td><c:out value="${v.status}"/></td><td><a href="<c:url value='/console/live/fileLive.do?videoId=${v.id}'/>">做成直播</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/video/main.do?method=listVideos4Live"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
</body>
</html>
