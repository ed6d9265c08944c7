<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserAction at /my/user.do: responeChangePassword and a refused changePassword (videoObject, errMsg) post to
     changePassword; changePasswordForm and updateUserPassword (user, errMsg) post to updateUserPassword. --%>
<html>
<head><title>修改密码</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>修改密码</h2>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="post" action="<c:url value='/my/user.do'/>">
	<input type="hidden" name="method" value="${empty user ? 'changePassword' : 'updateUserPassword'}"/>
	<table>
		<tr><td>旧密码</td><td><input type="password" name="oldPassword"/></td></tr>
		<tr><td>新密码</td><td><input type="password" name="newPassword"/></td></tr>
	</table>
	<input type="submit" value="修改"/>
</form>
<p><a href="<c:url value='/my/home.do'/>">个人中心</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
