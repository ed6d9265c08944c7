<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- MASFilter forwards here while mamServer is starting. --%>
<% response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE); %>
<html>
<head><title>MAS - 正在启动</title></head>
<body>
<h1>系统正在启动，请稍候</h1>
<p><a href="<c:url value='/'/>">刷新</a></p>
</body>
</html>
