<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- ConsumerAppFormAction (?element.id= to edit one): mainForm = GenericForm<ConsumerApp> (element.*). --%>
<html>
<head><title>MAS - 消费应用</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建' : '修改'}"/>消费应用</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<p>名称：<form:input path="element.name"/> <form:errors path="element.name"/></p>
	<p>IP（多个以;分隔）：<form:input path="element.ipList"/> <form:errors path="element.ipList"/></p>
	<p>审核策略：<form:select path="element.policy"><form:option value="0">人工审核</form:option>
		<form:option value="1">自动通过</form:option></form:select></p>
	<p>状态：<form:input path="element.status" size="4"/> <form:errors path="element.status"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/consumerApp/main.do?method=list'/>">消费应用</a></p>
</body>
</html>
