<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listPublishedVideos: videoObjects = PagedList<PublishedVideo>; errMsg. --%>
<html>
<head><title>MAS - 已发布视频</title></head>
<body>
<h1>已发布视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>分类</th><th></th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td><td><c:out value="${v.categoryName}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=unpublish&id=${v.id}'/>">撤回</a>
				<a href="<c:url value='/console/video/main.do?method=detail&id=${v.id}'/>">详情</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/video/main.do?method=listPublishedVideos"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/video/main.do?method=listPassedVideos'/>">待发布视频</a></p>
</body>
</html>
