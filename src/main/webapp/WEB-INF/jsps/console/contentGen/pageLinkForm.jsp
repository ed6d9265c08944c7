<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- PageLinkFormAction (?id= to edit, ?siteId= the site): pageLinkForm = GenericForm<PageLink> (element.*); templates (of
     the site), sites. The link is the URL after /mas, under /front/ or /my/ (with ?method=x for a multi-action handler). --%>
<html>
<head><title>MAS - 页面映射</title></head>
<body>
<h1>页面映射</h1>
<form:form commandName="pageLinkForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>站点：<form:select path="element.siteId" items="${sites}" itemValue="id" itemLabel="name"/> <form:errors path="element.siteId"/></p>
	<p>名称：<form:input path="element.name" size="24"/> <form:errors path="element.name"/></p>
	<p>链接：<form:input path="element.urlPattern" size="60"/> <form:errors path="element.urlPattern"/></p>
	<p>模板：<form:select path="element.templateName" items="${templates}" itemValue="name" itemLabel="name"/> <form:errors path="element.templateName"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/contentGen/main.do?method=list&siteId=${pageLinkForm.element.siteId}'/>">页面映射</a></p>
</body>
</html>
