<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- VideoFormAction: mainForm = GenericForm<MASVideo> (element.*), categoryOptions (HTML options of every category),
     types (selectable with "types"), typesId, languages, regions, videoInDB, redirect (its detail), reject. --%>
<html>
<head><title>MAS - 编辑视频</title></head>
<body>
<h1>编辑视频</h1>
<c:if test="${not empty reject}"><p><c:out value="${reject}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>标题</td><td><form:input path="element.title" size="60"/> <form:errors path="element.title"/></td></tr>
		<tr><td>分类</td><td><select name="element.categoryId"><option value="${mainForm.element.categoryId}" selected="selected">当前：<c:out
			value="${mainForm.element.categoryName}"/></option>${categoryOptions}</select>
			<form:errors path="element.categoryId"/></td></tr>
		<tr><td>标签</td><td><form:input path="element.tags" size="60"/> (以空格分隔) <form:errors path="element.tags"/></td></tr>
		<tr><td>人物</td><td><form:input path="element.people"/> <form:errors path="element.people"/></td></tr>
		<tr><td>地区</td><td><form:input path="element.region"/>
			<c:forEach var="r" items="${regions}"><c:out value="${r.name}"/> </c:forEach> <form:errors path="element.region"/></td></tr>
		<tr><td>年份</td><td><form:input path="element.year"/> <form:errors path="element.year"/></td></tr>
		<tr><td>语言</td><td><form:input path="element.lang"/>
			<c:forEach var="l" items="${languages}"><c:out value="${l.name}"/> </c:forEach> <form:errors path="element.lang"/></td></tr>
		<tr><td>来源</td><td><form:input path="element.source"/> <form:errors path="element.source"/></td></tr>
		<tr><td>简介</td><td><form:textarea path="element.intro" rows="4" cols="60"/> <form:errors path="element.intro"/></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/video/main.do?method=detail&id=${videoId}'/>">视频详情</a></p>
</body>
</html>
