<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.pagedRecommendVideos: videoObjects = PagedList<RecommendVideo>; errMsg. --%>
<html>
<head><title>MAS - 推荐视频</title></head>
<body>
<h1>推荐视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th><th></th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=deleteRecommendVideo&id=${v.id}'/>">取消推荐</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/video/main.do?method=pagedRecommendVideos"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/recommendVideo/edit.do'/>">当前推荐</a> | <a href="<c:url value='/console/video/main.do?method=listVideos4Slide'/>">添加推荐</a></p>
</body>
</html>
