<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- AdUserFormAction (?id= to edit one): mainForm = GenericForm<AdvertiseUser> (element.*). --%>
<html>
<head><title>MAS - 广告主</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建' : '修改'}"/>广告主</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>名称：<form:input path="element.indcoope" size="40"/> <form:errors path="element.indcoope"/></p>
	<p>账号：<form:input path="element.aduserName" size="20"/></p>
	<p>联系人：<form:input path="element.contact" size="12"/> <form:errors path="element.contact"/></p>
	<p>电子邮件：<form:input path="element.email" size="30"/> <form:errors path="element.email"/></p>
	<p>电话：<form:input path="element.tel" size="20"/> <form:errors path="element.tel"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/adUser/main.do?method=list'/>">广告主</a></p>
</body>
</html>
