<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserAction.listAllRights: allRights = every right (mas_role.xml); each leads to the roles holding it. --%>
<html>
<head><title>MAS - 权限</title></head>
<body>
<h1>权限</h1>
<table border="1">
	<tr><th>对象</th><th>操作</th><th>说明</th></tr>
	<c:forEach var="right" items="${allRights}">
		<tr><td><c:out value="${right.target}"/></td><td><c:out value="${right.operate}"/></td>
			<td><a href="<c:url value='/console/user/main.do?method=listRolesByRight&id=${right.insideId}'/>"><c:out value="${right.description}"/></a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/user/main.do?method=listAllRoles'/>">角色列表</a></p>
</body>
</html>
