<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ include file="/WEB-INF/jsps/include/causes.jspf" %>
<%-- The error page: MASFilter forwards here while mamServer is not running (its startup error in
     javax.servlet.error.exception); web.xml sends uncaught exceptions here too. --%>
<% if (response.getStatus() < 400) response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR); %>
<html>
<head><title>MAS - 错误</title></head>
<body>
<h1>出错了</h1>
<c:set var="error" value="${requestScope['javax.servlet.error.exception']}"/>
<c:choose>
	<c:when test="${empty error}"><p>系统未在运行。</p></c:when>
	<c:otherwise><ul><%= causes(request.getAttribute("javax.servlet.error.exception")) %></ul></c:otherwise>
</c:choose>
<p><a href="<c:url value='/console/version.jsp'/>">版本与证书</a> | <a href="<c:url value='/front/index.do'/>">门户首页</a></p>
</body>
</html>
