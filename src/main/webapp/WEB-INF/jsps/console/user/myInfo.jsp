<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserAction.detail4ConsoleUser: videoObject = the signed-in user, list = its roles, errMsg. --%>
<html>
<head><title>MAS - 我的信息</title></head>
<body>
<h1>我的信息</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><td>用户名</td><td><c:out value="${videoObject.name}"/></td></tr>
	<tr><td>昵称</td><td><c:out value="${videoObject.nickName}"/></td></tr>
	<tr><td>邮箱</td><td><c:out value="${videoObject.email}"/></td></tr>
	<tr><td>语言</td><td><c:out value="${videoObject.language}"/></td></tr>
	<tr><td>角色</td><td><c:forEach var="r" items="${list}"><c:out value="${r.description}"/> </c:forEach></td></tr>
</table>
<p><a href="<c:url value='/console/user/profile.do'/>">修改资料</a>
	| <a href="<c:url value='/console/user/main.do?method=responeChangePassword&id=${videoObject.id}'/>">修改密码</a>
	| <a href="<c:url value='/console/user/main.do?method=listRoles'/>">我的角色</a>
	| <a href="<c:url value='/console/user/main.do?method=myBill'/>">我的节目单</a>
	| <a href="<c:url value='/console/user/dynamic.do?method=list'/>">我的动态</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
