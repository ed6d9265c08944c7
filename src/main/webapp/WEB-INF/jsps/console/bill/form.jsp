<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- BillFormAction (commandName billForm) and BillAutoFormAction (mainForm), ?id= to edit one: GenericForm<Bill>. --%>
<c:set var="cmd" value="${empty billForm ? 'mainForm' : 'billForm'}"/>
<html>
<head><title>MAS - 节目单</title></head>
<body>
<h1>节目单</h1>
<form:form commandName="${cmd}" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>名称：<form:input path="element.name" size="32"/> <form:errors path="element.name"/></p>
	<p>简介：<form:input path="element.summary" size="60"/> <form:errors path="element.summary"/></p>
	<p>介绍：<form:textarea path="element.introduce" rows="3" cols="60"/> <form:errors path="element.introduce"/></p>
	<p>人物：<form:input path="element.people" size="32"/> <form:errors path="element.people"/></p>
	<p>封面地址：<form:input path="element.thumbUrl" size="60"/> <form:errors path="element.thumbUrl"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/bill/main.do?method=list'/>">节目单列表</a></p>
</body>
</html>
