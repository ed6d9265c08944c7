<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- LoginAction's form at /console/login.do: binds userName and password (LoginForm); consoleLogin=yes admits only
     users who may log in to the console; remember=doRemember sets the masUser cookie. --%>
<html>
<head><title>MAS - 管理台登录</title></head>
<body>
<h1>管理台登录</h1>
<%@ include file="/WEB-INF/jsps/include/loginErrors.jspf" %>
<form method="post" action="<c:url value='/console/login.do'/>">
	<input type="hidden" name="consoleLogin" value="yes"/>
	<table>
		<tr><td>用户名</td><td><input name="userName" value="<c:out value='${empty mainForm.userName ? param.userName : mainForm.userName}'/>"/></td></tr>
		<tr><td>密码</td><td><input type="password" name="password"/></td></tr>
		<tr><td></td><td><label><input type="checkbox" name="remember" value="doRemember"/> 七天内自动登录</label></td></tr>
	</table>
	<input type="submit" value="登录"/>
</form>
<p><a href="<c:url value='/front/index.do'/>">门户首页</a> | <a href="<c:url value='/console/version.jsp'/>">版本与证书</a></p>
</body>
</html>
