<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- CategoryFormAction: categoryForm = GenericForm<Category> (element.*), isRelatedRecordPlan. ?id=<id> edits a
     category; a new one goes under ?parentId=<parent id> (0 or none: a top-level category). --%>
<html>
<head><title>MAS - 分类</title></head>
<body>
<h1>分类</h1>
<c:if test="${isRelatedRecordPlan}"><p>该分类关联有录播计划</p></c:if>
<form:form commandName="categoryForm" method="post">
	<form:errors path="*" element="div"/>
	<c:set var="parentId" value="${categoryForm.newForm ? (empty param.parentId ? 0 : param.parentId) : categoryForm.element.parentId}"/>
	<input type="hidden" name="element.parentId" value="<c:out value='${parentId}'/>"/>
	<table>
		<tr><td>上级分类ID</td><td><c:out value="${parentId}"/></td></tr>
		<tr><td>名称</td><td><form:input path="element.name"/> <form:errors path="element.name"/></td></tr>
		<tr><td>英文名</td><td><form:input path="element.name_en"/> <form:errors path="element.name_en"/></td></tr>
		<tr><td>类型</td><td><form:select path="element.mediaType"><form:option value="VOD"/><form:option value="RECORD"/></form:select></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/category/main.do?method=list'/>">分类列表</a></p>
</body>
</html>
