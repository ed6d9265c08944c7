<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RoleAction.listRightsByRole (videoObject = the role, rightsByRole) and UserAction.listRightsByRole (videoObject). --%>
<c:set var="rights" value="${empty rightsByRole ? videoObject.listRights() : rightsByRole}"/>
<html>
<head><title>MAS - 角色权限</title></head>
<body>
<h1><c:out value="${videoObject.description}"/> 的权限</h1>
<table border="1">
	<tr><th>对象</th><th>操作</th><th>说明</th></tr>
	<c:forEach var="right" items="${rights}">
		<tr><td><c:out value="${right.target}"/></td><td><c:out value="${right.operate}"/></td><td><c:out value="${right.description}"/></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/role/edit.do?id=${videoObject.insideId}'/>">修改</a>
	| <a href="<c:url value='/console/role/main.do?method=list'/>">角色列表</a></p>
</body>
</html>
