<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- UserFormAction (/console/user/profile.do): mainForm.element = a copy of the signed-in user, rolesByUser = its
     roles; saves name, nickname, email, country and language. --%>
<html>
<head><title>MAS - 修改资料</title></head>
<body>
<h1>修改资料</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>用户名</td><td><form:input path="element.name"/></td></tr>
		<tr><td>昵称</td><td><form:input path="element.nickName"/></td></tr>
		<tr><td>邮箱</td><td><form:input path="element.email"/></td></tr>
		<tr><td>国家</td><td><form:input path="element.country"/></td></tr>
		<tr><td>语言</td><td><form:select path="element.language"><form:option value="zh_CN"/><form:option value="en_US"/></form:select></td></tr>
		<tr><td>角色</td><td><c:forEach var="r" items="${rolesByUser}"><c:out value="${r.description}"/> </c:forEach></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/user/main.do?method=detail4ConsoleUser'/>">我的信息</a></p>
</body>
</html>
