<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- ConsoleUserFormAction (/console/user/edit.do, ?id= to edit): mainForm.element = User; roles = all roles,
     rolesByUser = the user's roles by description; the checked roles go as roles=<insideId>. --%>
<html>
<head><title>MAS - 用户</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建用户' : '修改用户'}"/></h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<c:choose>
			<c:when test="${mainForm.newForm}">
				<tr><td>用户名</td><td><form:input path="element.name"/></td></tr>
				<tr><td>密码</td><td><form:password path="element.password"/></td></tr>
			</c:when>
			<c:otherwise><tr><td>用户名</td><td><c:out value="${mainForm.element.name}"/><form:hidden path="element.name"/></td></tr></c:otherwise>
		</c:choose>
		<tr><td>昵称</td><td><form:input path="element.nickName"/></td></tr>
		<tr><td>邮箱</td><td><form:input path="element.email"/></td></tr>
		<tr><td>角色</td><td><c:forEach var="r" items="${roles}">
			<label><input type="checkbox" name="roles" value="${r.insideId}" ${empty rolesByUser[r.description] ? '' : 'checked'}/> <c:out value="${r.description}"/></label>
		</c:forEach></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/user/main.do?method=list'/>">用户列表</a></p>
</body>
</html>
