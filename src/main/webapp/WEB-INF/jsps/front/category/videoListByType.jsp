<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front CategoryAction.videoListByType (?parentId=): catName = the category, typeId, videoObjects = PagedList<Category>
     of its types. --%>
<html>
<head><title>分类</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2><c:out value="${catName.name}"/> 的分类</h2>
<ul>
	<c:forEach var="type" items="${videoObjects.pageItems}">
		<li><a href="<c:url value='/front/category/main.do?method=videoRankingList&id=${type.id}&parentId=${catName.id}'/>"><c:out value="${type.name}"/></a></li>
	</c:forEach>
</ul>
<p><a href="<c:url value='/front/category/main.do?method=list'/>">全部栏目</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
