<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- LoginAction at /front/login.do: shown on GET and after a failed login (errMsg, or LoginValidator errors of
     mainForm); binds userName and password. --%>
<html>
<head><title>登录</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>登录</h2>
<%@ include file="/WEB-INF/jsps/include/loginErrors.jspf" %>
<form method="post" action="<c:url value='/front/login.do'/>">
	<table>
		<tr><td>用户名</td><td><input name="userName" value="<c:out value='${empty mainForm.userName ? param.userName : mainForm.userName}'/>"/></td></tr>
		<tr><td>密码</td><td><input type="password" name="password"/></td></tr>
		<tr><td></td><td><label><input type="checkbox" name="remember" value="doRemember"/> 七天内自动登录</label></td></tr>
	</table>
	<input type="submit" value="登录"/>
</form>
<jsp:include page="/front/foot.do"/>
</body>
</html>
