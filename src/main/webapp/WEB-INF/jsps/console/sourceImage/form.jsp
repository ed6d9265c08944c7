<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- SourceImageFormAction: mainForm = GenericForm<SourceImage> (element.id = an uploaded image), categories, types. --%>
<html>
<head><title>MAS - 源图片</title></head>
<body>
<h1>源图片 <c:out value="${mainForm.element.originName}"/></h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>标题</td><td><form:input path="element.title" size="60"/></td></tr>
		<tr><td>分类</td><td><form:select path="element.categoryIdOnCreated" items="${categories}" itemValue="id" itemLabel="name"/></td></tr>
		<tr><td>类型</td><td><c:forEach var="t" items="${types}"><label><input type="checkbox" name="types" value="${t.id}"/><c:out value="${t.name}"/></label> </c:forEach></td></tr>
		<tr><td>标签</td><td><form:input path="element.tagsOnCreated" size="60"/></td></tr>
		<tr><td>简介</td><td><form:textarea path="element.intro" rows="4" cols="60"/></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/sourceImage/main.do?method=list'/>">源图片列表</a></p>
</body>
</html>
