<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserAction.responeChangePassword and a refused changePassword (videoObject = the user, errMsg) post to
     changePassword; changePasswordForm and updateUserPassword (user = the signed-in user) post to updateUserPassword. --%>
<html>
<head><title>MAS - 修改密码</title></head>
<body>
<h1>修改密码</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="post" action="<c:url value='/console/user/main.do'/>">
	<input type="hidden" name="method" value="${empty user ? 'changePassword' : 'updateUserPassword'}"/>
	<table>
		<tr><td>旧密码</td><td><input type="password" name="oldPassword"/></td></tr>
		<tr><td>新密码</td><td><input type="password" name="newPassword"/></td></tr>
	</table>
	<input type="submit" value="修改"/>
</form>
<p><a href="<c:url value='/console/user/main.do?method=detail4ConsoleUser'/>">我的信息</a></p>
</body>
</html>
