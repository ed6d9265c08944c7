<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RoleAction.list, UserAction.listAllRoles (with target and targetId: the object whose rights are being set) and
     listRolesByRight: list = roles, errMsg. Roles are named by insideId. --%>
<html>
<head><title>MAS - 角色</title></head>
<body>
<h1>角色</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p><a href="<c:url value='/console/role/edit.do'/>">新建角色</a>
	| <a href="<c:url value='/console/user/main.do?method=listAllRights'/>">权限</a>
	| <a href="<c:url value='/console/user/main.do?method=list'/>">用户</a></p>
<table border="1">
	<tr><th>角色</th><th>英文名</th><th>操作</th></tr>
	<c:forEach var="r" items="${list}">
		<tr>
			<td><a href="<c:url value='/console/role/main.do?method=listRightsByRole&id=${r.insideId}'/>"><c:out value="${r.description}"/></a></td>
			<td><c:out value="${r.description_en}"/></td>
			<td><a href="<c:url value='/console/role/edit.do?id=${r.insideId}'/>">修改</a>
				<a href="<c:url value='/console/user/main.do?method=listUserByRole&isFromRoleList=true&id=${r.insideId}'/>">用户</a>
				<c:if test="${not empty target}"><a href="<c:url value='/console/role/author.do?id=${r.insideId}&target=${target}&targetId=${targetId}'/>">授权</a></c:if>
				<a href="<c:url value='/console/user/main.do?method=deleteRole&id=${r.insideId}'/>">删除</a></td>
		</tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
