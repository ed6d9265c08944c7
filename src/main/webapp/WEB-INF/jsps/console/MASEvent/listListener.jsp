<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- MASEventAction.listListener (?eventKey=): videoObjects = PagedList<ListenerConfig> of the event; eventKey. --%>
<html>
<head><title>MAS - 事件的监听器</title></head>
<body>
<h1>事件的监听器</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>事件：<c:out value="${eventKey}"/></p>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>类</th><th>位置</th><th>序号</th><th>异步</th><th>出错即停</th><th>启用</th><th></th></tr>
	<c:forEach var="l" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${l.id}"/></td><td><c:out value="${l.name}"/></td><td><c:out value="${l.listenerClassName}"/></td><td><c:out value="${l.position}"/></td>
			<td><c:out value="${l.order}"/></td><td><c:out value="${l.async}"/></td><td><c:out value="${l.haltOnError}"/></td><td><c:out value="${l.enabled}"/></td>
			<td><a href="<c:url value='/console/MASEvent/listener.do?id=${l.id}&eventKey=${eventKey}'/>">修改</a> <a href="<c:url value='/console/MASEvent/main.do?method=deleteListener&id=${l.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/MASEvent/listener.do?eventKey=${eventKey}'/>">添加监听器</a> | <a href="<c:url value='/console/MASEvent/main.do?method=list'/>">扩展事件</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
