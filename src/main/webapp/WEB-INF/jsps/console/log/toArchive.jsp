<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LogAction.toArchive: posting days (logs older than that many days) archives them through the log service: they move to the archive table. --%>
<html>
<head><title>MAS - 归档日志</title></head>
<body>
<h1>归档日志</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<%@ page import="com.calbedor.mam.MASContextUtil" %>
<c:if test="${pageContext.request.method == 'POST' && not empty param.days}">
	<% int days = Integer.parseInt(request.getParameter("days").trim());
	   request.setAttribute("archived", MASContextUtil.getLogService(application).archiveLog(
	   		MASContextUtil.getSessionService(application).getRequestContext(request), days)); %>
	<p>已归档 <c:out value="${archived}"/> 条日志。</p>
</c:if>
<form method="post" action="<c:url value='/console/log/main.do'/>">
	<input type="hidden" name="method" value="toArchive"/>
	归档 <input name="days" value="30" size="4"/> 天以前的日志 <input type="submit" value="归档"/>
</form>
<p><a href="<c:url value='/console/log/main.do?method=list'/>">操作日志</a> | <a href="<c:url value='/console/log/main.do?method=listByUser'/>">我的日志</a> | <a href="<c:url value='/console/log/main.do?method=listArchivedActionlog'/>">已归档日志</a> | <a href="<c:url value='/console/log/main.do?method=toArchive'/>">归档</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
