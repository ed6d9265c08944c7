<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- StatisticsAction.index: statisticsList (by id), statistics_first = the first one. --%>
<html>
<head><title>MAS - 统计</title></head>
<body>
<h1>统计</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<c:if test="${not empty statistics_first}"><p>首个统计图：<a href="<c:url value='/console/statistics/main.do?method=detailResult&id=${statistics_first.id}'/>">${statistics_first.name}</a></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>统计表</th><th>频数</th><th>分组</th><th>时间范围</th><th>图形</th><th></th></tr>
	<c:forEach var="s" items="${statisticsList}">
		<tr><td><c:out value="${s.id}"/></td><td><c:out value="${s.name}"/></td><td><c:out value="${s.tableName}"/></td><td><c:out value="${s.frequencyFields}"/></td>
			<td><c:out value="${s.groupPolicy}"/> <c:out value="${s.groupByCondition}"/></td><td><c:out value="${s.statisticsTimeArea}"/></td><td><c:out value="${s.statisticsChart}"/></td>
			<td><a href="<c:url value='/console/statistics/main.do?method=detailResult&id=${s.id}'/>">结果</a> <a href="<c:url value='/console/statistics/edit.do?id=${s.id}'/>">修改</a> <a href="<c:url value='/console/statistics/main.do?method=delete&id=${s.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/statistics/main.do?method=list'/>">统计图</a> | <a href="<c:url value='/console/statistics/main.do?method=index'/>">统计首页</a> | <a href="<c:url value='/console/statistics/edit.do'/>">新建统计图</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
