<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front CategoryAction.listVideos (also with isIndex=yes): categoryId, videoObjects = list = PagedList<PublishedVideo>
     of the category; treeView shows the same page with treeNode (the category tree) instead. --%>
<html>
<head><title>栏目视频</title></head>
<body>
<jsp:include page="/front/head.do"/>
<c:choose>
	<c:when test="${not empty treeNode}">
		<h2>栏目树</h2>
		<ul><c:forEach var="cat" items="${treeNode.DLRList}">
			<li><c:forEach begin="2" end="${cat.level}">&nbsp;&nbsp;</c:forEach><a href="<c:url value='/front/category/main.do?method=listVideos&id=${cat.id}'/>"><c:out value="${cat.name}"/></a></li>
		</c:forEach></ul>
	</c:when>
	<c:otherwise>
		<h2>栏目视频</h2>
		<c:set var="videos" value="${videoObjects.pageItems}"/>
		<%@ include file="/WEB-INF/jsps/front/videoList.jspf" %>
		<c:set var="pageUrl" value="/front/category/main.do?method=listVideos&id=${categoryId}"/>
		<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
	</c:otherwise>
</c:choose>
<p><a href="<c:url value='/front/category/main.do?method=list'/>">全部栏目</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
