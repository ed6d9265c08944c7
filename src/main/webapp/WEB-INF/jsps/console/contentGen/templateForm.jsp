<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- TemplateFormAction (?id= to edit, ?objectId= the site, ?view=pageLink|pageletFrame where to go when saved):
     templateForm = GenericForm<Template> (element.*); sites. Saving adds an empty template for each pagelet
     (<TRS_PAGELET templateName="x"/>) the site lacks. The second form checks a content (validateTemplate, JSON list of
     problems). --%>
<html>
<head><title>MAS - 模板</title></head>
<body>
<h1>模板</h1>
<form:form commandName="templateForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>站点：<form:select path="element.objectId" items="${sites}" itemValue="id" itemLabel="name"/></p>
	<p>名称：<form:input path="element.name" size="24"/> <form:errors path="element.name"/></p>
	<p>内容：<form:errors path="element.content"/><br/><form:textarea path="element.content" rows="24" cols="100"/></p>
	<input type="hidden" name="siteId" value="${templateForm.element.objectId}"/>
	<input type="hidden" name="templateId" value="${templateForm.element.id}"/>
	<input type="submit" value="保存"/>
	<input type="submit" value="预览" formaction="<c:url value='/console/contentGen/main.do?method=previewTempTemplate'/>" formtarget="_blank"/>
</form:form>
<form method="post" action="<c:url value='/console/contentGen/main.do?method=validateTemplate'/>" target="_blank">
	<p>检查模板：<br/><textarea name="content" rows="6" cols="100"></textarea><br/><input type="submit" value="检查"/></p>
</form>
<p><a href="<c:url value='/console/contentGen/main.do?method=listTemplate&objectId=${templateForm.element.objectId}'/>">模板列表</a></p>
</body>
</html>
