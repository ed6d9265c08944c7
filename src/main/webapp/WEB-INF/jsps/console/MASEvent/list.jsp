<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- MASEventAction.list: videoObjects = PagedList<MASEvent>, newest first. --%>
<html>
<head><title>MAS - 扩展事件</title></head>
<body>
<h1>扩展事件</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>事件</th><th>名称</th><th>监听器数</th><th></th></tr>
	<c:forEach var="e" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${e.eventKey}"/></td><td><c:out value="${e.displayName}"/></td><td><c:out value="${e.listenerCount}"/></td>
			<td><a href="<c:url value='/console/MASEvent/main.do?method=listListener&eventKey=${e.eventKey}'/>">监听器</a> <a href="<c:url value='/console/MASEvent/listener.do?eventKey=${e.eventKey}'/>">添加监听器</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/MASEvent/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
