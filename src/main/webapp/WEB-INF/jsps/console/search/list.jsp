<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SearchAction.list: videoObjects = PagedList<GWTask> (gateway tasks: search database, task name), con (the gateway
     connection, none when it cannot be reached), errMsg. getTRSConnection and getGWConnection test and store a
     server's address (ip, port, userName, password) and answer JSON {conMsg}. --%>
<html>
<head><title>MAS - 全文检索同步任务</title></head>
<body>
<h1>全文检索同步任务</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>网关：<c:out value="${empty con ? '无法连接' : '已连接'}"/></p>
<table border="1">
	<tr><th>ID</th><th>检索库</th><th>任务</th><th>创建时间</th></tr>
	<c:forEach var="t" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${t.id}"/></td><td><c:out value="${t.sName}"/></td><td><c:out value="${t.taskName}"/></td>
			<td><c:out value="${t.createdTime}"/></td></tr>
	</c:forEach>
</table>
<c:forEach var="server" items="TRS,GW">
	<form method="post" action="<c:url value='/console/search/main.do?method=get${server}Connection'/>">
		<c:out value="${server == 'TRS' ? '检索服务器' : '网关'}"/>：<input type="text" name="ip" value="localhost"/>
		端口 <input type="text" name="port" size="5"/> 用户 <input type="text" name="userName" size="8"/>
		密码 <input type="password" name="password" size="8"/> <input type="submit" value="测试并保存"/>
	</form>
</c:forEach>
<p><a href="<c:url value='/console/search/edit.do'/>">检索设置与新任务</a> | <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
