<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- StatDynamicAction.list: videoObjects = PagedList<StatDynamic> (?objectId= for one object). --%>
<html>
<head><title>MAS - 用户动态</title></head>
<body>
<h1>用户动态</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>操作</th><th>对象</th><th>对象的用户</th><th>分类</th><th>IP</th><th>浏览器</th><th>系统</th><th>设备</th></tr>
	<c:forEach var="d" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${d.id}"/></td><td><c:out value="${d.operationType}"/></td><td><c:out value="${d.objectId}"/></td><td><c:out value="${d.objectCreatedUser}"/></td>
			<td><c:out value="${d.categoryDn}"/></td><td><c:out value="${d.createdUserIp}"/></td><td><c:out value="${d.browser}"/> <c:out value="${d.browserVersion}"/></td>
			<td><c:out value="${d.operationSystem}"/></td><td><c:out value="${d.device}"/></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/statDynamic/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
