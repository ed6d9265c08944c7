<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserAction.listRoles: roles = the signed-in user's roles (request attribute). --%>
<html>
<head><title>MAS - 我的角色</title></head>
<body>
<h1>我的角色</h1>
<ul>
	<c:forEach var="r" items="${roles}">
		<li><a href="<c:url value='/console/role/main.do?method=listRightsByRole&id=${r.insideId}'/>"><c:out value="${r.description}"/></a></li>
	</c:forEach>
</ul>
<p><a href="<c:url value='/console/user/main.do?method=detail4ConsoleUser'/>">我的信息</a></p>
</body>
</html>
