<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- TaskFormAction: mainForm = Task (begin/end time, repeat interval). --%>
<html>
<head><title>MAS - 任务设置</title></head>
<body>
<h1>任务设置</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<p>开始时间：<form:input path="beginTimeView"/> <form:errors path="beginTimeView"/></p>
	<p>结束时间：<form:input path="endTimeView"/></p>
	<p>间隔：<form:input path="repeatInterval"/> <form:errors path="repeatInterval"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/sys/task.do?method=list'/>">定时任务</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
