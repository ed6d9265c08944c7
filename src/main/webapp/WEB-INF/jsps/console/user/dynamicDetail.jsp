<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserDynamicAction.detail (?id=): actionlog, and its user name, user agent, detail and object key. --%>
<html>
<head><title>MAS - 动态详情</title></head>
<body>
<h1><c:out value="${actionlog.title}"/></h1>
<table border="1">
	<tr><td>用户</td><td><c:out value="${actionlogName}"/></td></tr>
	<tr><td>对象</td><td><c:out value="${actionlogObjectKey}"/></td></tr>
	<tr><td>详情</td><td><c:out value="${actionlogDetail}"/></td></tr>
	<tr><td>浏览器</td><td><c:out value="${actionlogUserAgent}"/></td></tr>
</table>
<p><a href="<c:url value='/console/user/dynamic.do?method=list'/>">我的动态</a></p>
</body>
</html>
