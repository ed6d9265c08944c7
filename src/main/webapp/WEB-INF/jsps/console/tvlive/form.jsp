<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- TVLiveFormAction (?id= to edit): mainForm = GenericForm<TVLive> (element.*); tvlive when editing. It plays every day
     between startTime and endTime (HH:mm); at the end it waits for the programme or ends it. --%>
<html>
<head><title>MAS - 电视直播</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建' : '修改'}"/>电视直播</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>标题：<form:input path="element.title"/> <form:errors path="element.title"/></p>
	<p>流名称：<form:input path="element.name"/> <form:errors path="element.name"/></p>
	<p>每天开始：<form:input path="element.startTime" size="5"/> 结束：<form:input path="element.endTime" size="5"/>（HH:mm）
		<form:errors path="element.startTime"/> <form:errors path="element.endTime"/></p>
	<p>结束方式：<form:select path="element.endType"><form:option value="WAIT">等待播完</form:option><form:option value="END">直接结束</form:option></form:select></p>
	<p>支持iOS：<form:checkbox path="element.supportIOSDevice"/> 启用：<form:checkbox path="element.enable"/></p>
	<p>预告：<form:textarea path="element.prediction"/> <form:errors path="element.prediction"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/tvlive/main.do?method=list'/>">电视直播</a></p>
</body>
</html>
