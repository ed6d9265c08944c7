<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front CategoryAction.list: videoObjects = PagedList<Category> of the root categories. --%>
<html>
<head><title>栏目</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>栏目</h2>
<ul>
	<c:forEach var="cat" items="${videoObjects.pageItems}">
		<li><a href="<c:url value='/front/category/main.do?method=listVideos&id=${cat.id}'/>"><c:out value="${cat.name}"/></a>
			(<c:out value="${cat.pubVideoCount}"/>)
			<a href="<c:url value='/front/category/main.do?method=videoListByType&parentId=${cat.id}'/>">分类</a>
			<a href="<c:url value='/front/category/main.do?method=videoRankingList&parentId=${cat.id}'/>">排行</a></li>
	</c:forEach>
</ul>
<c:set var="pageUrl" value="/front/category/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<jsp:include page="/front/foot.do"/>
</body>
</html>
