<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- FilterWordGroupFormAction (?id= to edit one): mainForm = GenericForm<FilterWordGroup> (element.*). --%>
<html>
<head><title>MAS - 敏感词组</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建' : '修改'}"/>敏感词组</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>名称：<form:input path="element.name" size="30"/> <form:errors path="element.name"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/filterWordGroup/main.do?method=list'/>">敏感词组</a></p>
</body>
</html>
