<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RankingListAction.list (?group=): rankingLists; masvodPath = the repository's URL the XML files are published under; errMsg. --%>
<html>
<head><title>MAS - 排行榜</title></head>
<body>
<h1>排行榜</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>分组</th><th>统计表</th><th>计数字段</th><th>时间范围</th><th>状态</th><th>文件</th><th>上次运行</th><th></th></tr>
	<c:forEach var="r" items="${rankingLists}">
		<tr><td><c:out value="${r.id}"/></td><td><c:out value="${r.name}"/></td><td><c:out value="${r.group}"/></td><td><c:out value="${r.tableName}"/></td>
			<td><c:out value="${r.countField}"/></td><td><c:out value="${r.timeAreaType}"/></td><td><c:out value="${r.status}"/></td>
			<td><c:out value="${masvodPath}"/><c:out value="${r.publishFileName}"/></td><td><c:out value="${r.lastRunningTime}"/></td>
			<td><a href="<c:url value='/console/rankingList/main.do?method=detailDatas&id=${r.id}'/>">数据</a> <a href="<c:url value='/console/rankingList/main.do?method=running&id=${r.id}'/>">运行</a> <a href="<c:url value='/console/rankingList/edit.do?id=${r.id}'/>">修改</a> <a href="<c:url value='/console/rankingList/main.do?method=delete&id=${r.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/rankingList/main.do?method=list'/>">排行榜</a> | <a href="<c:url value='/console/rankingList/edit.do'/>">新建排行榜</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
