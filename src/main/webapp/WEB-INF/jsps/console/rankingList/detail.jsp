<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RankingListAction.detailDatas (?id=, categoryId): rankingList, batchPolicy, rankingListRecords (from its XML file), currentCategory. --%>
<html>
<head><title>MAS - 排行榜数据</title></head>
<body>
<h1>排行榜数据</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p><c:out value="${rankingList.name}"/> <c:if test="${not empty currentCategory}">(分类 <c:out value="${currentCategory.name}"/>)</c:if></p>
<table border="1">
	<tr><th>对象</th><th>标题</th><th>计数</th><th>分类</th><th>创建者</th></tr>
	<c:forEach var="rec" items="${rankingListRecords}">
		<tr><td><c:out value="${rec.objectId}"/></td><td><c:out value="${rec.title}"/></td><td><c:out value="${rec.count}"/></td><td><c:out value="${rec.categoryName}"/></td><td><c:out value="${rec.createdUser}"/></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/rankingList/main.do?method=list'/>">排行榜</a> | <a href="<c:url value='/console/rankingList/edit.do'/>">新建排行榜</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
