<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserAction.open and RoleAction.open (?id= a user): list = all roles; user and rolesByUser (request attributes)
     when a user is given. Sets the user's roles through UserAction.setRoles (roleIds = insideIds). --%>
<html>
<head><title>MAS - 设置角色</title></head>
<body>
<h1>设置 <c:out value="${user.name}"/> 的角色</h1>
<form method="post" action="<c:url value='/console/user/main.do'/>">
	<input type="hidden" name="method" value="setRoles"/>
	<input type="hidden" name="id" value="${user.id}"/>
	<c:forEach var="r" items="${list}">
		<c:set var="has" value="${false}"/>
		<c:forEach var="ur" items="${rolesByUser}"><c:if test="${ur.insideId == r.insideId}"><c:set var="has" value="${true}"/></c:if></c:forEach>
		<label><input type="checkbox" name="roleIds" value="${r.insideId}" ${has ? 'checked' : ''}/> <c:out value="${r.description}"/></label><br/>
	</c:forEach>
	<c:if test="${not empty user}"><input type="submit" value="保存"/></c:if>
</form>
<p><a href="<c:url value='/console/user/main.do?method=list'/>">用户列表</a></p>
</body>
</html>
