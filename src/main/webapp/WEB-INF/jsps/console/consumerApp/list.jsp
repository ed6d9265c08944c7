<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ConsumerAppAction.list: videoObjects = PagedList<ConsumerApp> (applications that bring videos in). --%>
<html>
<head><title>MAS - 消费应用</title></head>
<body>
<h1>消费应用</h1>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>IP</th><th>审核策略</th><th>状态</th><th>请求次数</th><th></th></tr>
	<c:forEach var="a" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${a.id}"/></td><td><c:out value="${a.name}"/></td><td><c:out value="${a.ipList}"/></td>
			<td><c:out value="${a.policy == 1 ? '自动通过' : '人工审核'}"/></td><td><c:out value="${a.status}"/></td>
			<td><c:out value="${a.requestCount}"/></td>
			<td><a href="<c:url value='/console/consumerApp/main.do?method=detail&id=${a.id}'/>">详情</a>
				<a href="<c:url value='/console/consumerApp/edit.do?element.id=${a.id}'/>">修改</a>
				<a href="<c:url value='/console/consumerApp/main.do?method=delete&id=${a.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/consumerApp/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/consumerApp/edit.do'/>">新建</a> | <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
