<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- MASFilter forwards here when the console user lacks the right for this target and operation (UrlHelper). --%>
<% response.setStatus(HttpServletResponse.SC_FORBIDDEN); %>
<html>
<head><title>MAS - 无权操作</title></head>
<body>
<h1>您没有执行此操作的权限</h1>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a> | <a href="<c:url value='/console/logout.do'/>">退出</a></p>
</body>
</html>
