<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SetupFormAction's success view: setup is done and the server has been started. --%>
<html>
<head><title>MAS - 设置完成</title></head>
<body>
<h1>系统初始化设置已完成</h1>
<ul>
	<li><a href="<c:url value='/console/login.do'/>">登录管理台</a></li>
	<li><a href="<c:url value='/front/index.do'/>">进入门户首页</a></li>
	<li><a href="<c:url value='/console/version.jsp'/>">版本与证书</a></li>
</ul>
</body>
</html>
