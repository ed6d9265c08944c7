<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserAction.toFindPassword and findPassword (/front/password.do, /front/findPassword.do): errMsg. A user name with its e-mail gets a new
     password by mail. --%>
<html>
<head><title>找回密码</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>找回密码</h2>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="post" action="<c:url value='/front/findPassword.do'/>">
	<table>
		<tr><td>用户名</td><td><input name="userName"/></td></tr>
		<tr><td>邮箱</td><td><input name="userEmail"/></td></tr>
	</table>
	<input type="submit" value="发送新密码"/>
</form>
<jsp:include page="/front/foot.do"/>
</body>
</html>
