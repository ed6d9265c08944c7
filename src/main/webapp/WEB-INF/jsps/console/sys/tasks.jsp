<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- TaskAction.list: list = the runners of the schedule manager (SchedulablesMgr.Runner). --%>
<html>
<head><title>MAS - 定时任务</title></head>
<body>
<h1>定时任务</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>任务</th><th>类</th><th>运行</th></tr>
	<c:forEach var="r" items="${list}"><tr><td><c:out value="${r.displayName}"/></td><td><c:out value="${r.schedulableClassName}"/></td><td><c:out value="${r}"/></td></tr></c:forEach>
</table>
<p><a href="<c:url value='/console/sys/taskForm.do'/>">任务设置</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
