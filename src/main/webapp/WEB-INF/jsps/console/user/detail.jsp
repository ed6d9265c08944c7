<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserAction.detail (?id=): videoObject = User, list = its roles; UserAction.newDetail: user = the signed-in user. --%>
<c:set var="u" value="${empty videoObject ? user : videoObject}"/>
<html>
<head><title>MAS - 用户详情</title></head>
<body>
<h1>用户 <c:out value="${u.name}"/></h1>
<table border="1">
	<tr><td>昵称</td><td><c:out value="${u.nickName}"/></td></tr>
	<tr><td>邮箱</td><td><c:out value="${u.email}"/></td></tr>
	<tr><td>类型</td><td><c:out value="${u.type}"/></td></tr>
	<tr><td>状态</td><td><c:out value="${u.status == 100 ? '正常' : '待开通'}"/></td></tr>
	<tr><td>登录次数</td><td><c:out value="${u.loginTimes}"/></td></tr>
	<tr><td>角色</td><td><c:forEach var="r" items="${list}"><c:out value="${r.description}"/> </c:forEach></td></tr>
</table>
<p><a href="<c:url value='/console/user/edit.do?id=${u.id}'/>">修改</a>
	| <a href="<c:url value='/console/user/main.do?method=open&id=${u.id}'/>">设置角色</a>
	| <a href="<c:url value='/console/user/main.do?method=list'/>">用户列表</a></p>
</body>
</html>
