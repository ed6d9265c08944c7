<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RankingAction.videoRankingsList: videoObjects = PagedList<Category> of the root categories, ranking (the field the
     rankings order by). --%>
<html>
<head><title>排行榜</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>排行榜</h2>
<c:set var="by" value="${empty ranking ? 'playCount' : ranking}"/>
<p><a href="<c:url value='/front/ranking/main.do?method=rankingList&ranking=${by}'/>">全部栏目</a></p>
<ul>
	<c:forEach var="cat" items="${videoObjects.pageItems}">
		<li><a href="<c:url value='/front/ranking/main.do?method=rankingList&catId=${cat.id}&ranking=${by}'/>"><c:out value="${cat.name}"/></a></li>
	</c:forEach>
</ul>
<p>排序: <c:forEach var="r" items="playCount,createdTime,rank,commentCount">
	<a href="<c:url value='/front/ranking/main.do?method=videoRankingsList&ranking=${r}'/>"><c:out value="${r}"/></a> </c:forEach></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
