<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- RegisterFormAction (/front/register.do): mainForm.element = the new User. --%>
<html>
<head><title>注册</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>注册</h2>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>用户名</td><td><form:input path="element.name"/></td></tr>
		<tr><td>密码</td><td><form:password path="element.password"/></td></tr>
		<tr><td>昵称</td><td><form:input path="element.nickName"/></td></tr>
		<tr><td>邮箱</td><td><form:input path="element.email"/></td></tr>
	</table>
	<input type="submit" value="注册"/>
</form:form>
<jsp:include page="/front/foot.do"/>
</body>
</html>
