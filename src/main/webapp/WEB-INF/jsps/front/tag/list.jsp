<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front TagAction.list: videoObjects = PagedList<Tag> used by published videos. --%>
<html>
<head><title>标签</title></head>
<body>
<h1>标签</h1>
<ul>
	<c:forEach var="t" items="${videoObjects.pageItems}">
		<c:url var="videosUrl" value="/front/tag/main.do"><c:param name="method" value="listVideos"/><c:param name="title" value="${t.title}"/></c:url>
		<li><a href="${videosUrl}"><c:out value="${t.title}"/></a> (<c:out value="${t.publishedUsedCount}"/>)</li>
	</c:forEach>
</ul>
<p><a href="<c:url value='/front/index.do'/>">首页</a></p>
</body>
</html>
