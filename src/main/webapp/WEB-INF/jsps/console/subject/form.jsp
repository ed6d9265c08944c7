<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- SubjectFormAction and SubjectAutoFormAction (?id= to edit one): mainForm = GenericForm<Subject> (element.*). --%>
<html>
<head><title>MAS - 专题</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建' : '修改'}"/>专题</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>名称：<form:input path="element.name" size="32"/> <form:errors path="element.name"/></p>
	<p>封面地址：<form:input path="element.thumbUrl" size="60"/> <form:errors path="element.thumbUrl"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/subject/main.do?method=list'/>">专题列表</a></p>
</body>
</html>
