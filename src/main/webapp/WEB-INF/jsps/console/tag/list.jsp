<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Console TagAction.list: videoObjects = PagedList<Tag> (title, usedCount, publishedUsedCount). --%>
<html>
<head><title>MAS - 标签</title></head>
<body>
<h1>标签</h1>
<table border="1">
	<tr><th>ID</th><th>标签</th><th>视频数</th><th>已发布视频数</th><th></th></tr>
	<c:forEach var="t" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${t.id}"/></td><td><c:out value="${t.title}"/></td>
			<td><c:out value="${t.usedCount}"/></td><td><c:out value="${t.publishedUsedCount}"/></td>
			<td><c:url var="videosUrl" value="/console/tag/main.do"><c:param name="method" value="listVideos"/><c:param name="title" value="${t.title}"/></c:url>
				<a href="${videosUrl}">视频</a>
				<a href="<c:url value='/console/tag/main.do?method=delete&id=${t.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/tag/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/tag/videoTag.do?method=list'/>">视频与标签</a> | <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
