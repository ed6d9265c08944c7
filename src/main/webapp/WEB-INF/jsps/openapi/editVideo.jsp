<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- VideoFormAction for the caller (?appKey=&element.id=): mainForm = GenericForm<MASVideo>, categoryOptions; the form
     says isThirdAppForm, so the save comes back here with result=success. --%>
<html>
<head><title>MAS - 编辑视频</title></head>
<body>
<h1>编辑视频</h1>
<c:if test="${param.result == 'success'}"><p>已保存</p></c:if>
<c:if test="${not empty reject}"><p><c:out value="${reject}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<input type="hidden" name="isThirdAppForm" value="true"/>
	<table>
		<tr><td>标题</td><td><form:input path="element.title" size="60"/> <form:errors path="element.title"/></td></tr>
		<tr><td>分类</td><td><select name="element.categoryId"><option value="${mainForm.element.categoryId}" selected="selected">当前：<c:out
			value="${mainForm.element.categoryName}"/></option>${categoryOptions}</select></td></tr>
		<tr><td>标签</td><td><form:input path="element.tags" size="60"/> <form:errors path="element.tags"/></td></tr>
		<tr><td>人物</td><td><form:input path="element.people"/> <form:errors path="element.people"/></td></tr>
		<tr><td>简介</td><td><form:textarea path="element.intro" rows="4" cols="60"/> <form:errors path="element.intro"/></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
</body>
</html>
