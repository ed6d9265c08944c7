<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserAction at /my/user.do: myDetail and detail4ConsoleUser (videoObject = the signed-in user, list = its roles,
     errMsg, e.g. after a password change). --%>
<html>
<head><title>帐号详情</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>帐号详情</h2>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><td>用户名</td><td><c:out value="${videoObject.name}"/></td></tr>
	<tr><td>昵称</td><td><c:out value="${videoObject.nickName}"/></td></tr>
	<tr><td>邮箱</td><td><c:out value="${videoObject.email}"/></td></tr>
	<tr><td>登录次数</td><td><c:out value="${videoObject.loginTimes}"/></td></tr>
</table>
<p><a href="<c:url value='/my/user.do?method=responeChangePassword&id=${videoObject.id}'/>">修改密码</a>
	| <a href="<c:url value='/my/home.do'/>">个人中心</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
