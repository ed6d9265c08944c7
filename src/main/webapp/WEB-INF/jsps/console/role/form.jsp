<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- RoleFormAction (/console/role/edit.do, ?id=<insideId> to edit): mainForm.element = Role; rights = all rights,
     rightsByRole = the role's rights; the checked rights go as rightIds. --%>
<html>
<head><title>MAS - 角色</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建角色' : '修改角色'}"/></h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>角色名</td><td><form:input path="element.description"/></td></tr>
		<tr><td>英文名</td><td><form:input path="element.description_en"/></td></tr>
		<tr><td>权限</td><td><c:forEach var="right" items="${rights}">
			<c:set var="has" value="${false}"/>
			<c:forEach var="rr" items="${rightsByRole}"><c:if test="${rr.insideId == right.insideId}"><c:set var="has" value="${true}"/></c:if></c:forEach>
			<label><input type="checkbox" name="rightIds" value="${right.insideId}" ${has ? 'checked' : ''}/> <c:out value="${right.description}"/></label><br/>
		</c:forEach></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/role/main.do?method=list'/>">角色列表</a></p>
</body>
</html>
