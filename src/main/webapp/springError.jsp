<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ include file="/WEB-INF/jsps/include/causes.jspf" %>
<%-- MASFilter forwards here when the root Spring context failed to start (startupError) or has no mamServer. --%>
<% response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE); %>
<html>
<head><title>MAS - 启动失败</title></head>
<body>
<h1>系统未能启动</h1>
<p>Spring 容器启动出错，请检查数据库连接设置（WEB-INF/trsmas.xml）和日志后重启应用。</p>
<c:if test="${not empty startupError}">
	<ul><%= causes(pageContext.findAttribute("startupError")) %></ul>
</c:if>
</body>
</html>
