<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- ImportJobFormAction: mainForm = ImportJobForm (element = ImportJob of the location element.importRecordId),
     categories, categoryOptions (HTML options). The processor "视频导入" runs the new job within 30 s. --%>
<html>
<head><title>MAS - 新建导入任务</title></head>
<body>
<h1>新建导入任务</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>位置</td><td><c:out value="${mainForm.element.url}"/></td></tr>
		<tr><td>分类</td><td><select name="element.categoryId">${categoryOptions}</select></td></tr>
		<tr><td>全新导入（不排重）</td><td><form:checkbox path="element.fresh"/></td></tr>
		<tr><td>文件名编码</td><td><form:input path="element.encoding"/></td></tr>
	</table>
	<input type="submit" value="开始导入"/>
</form:form>
<p><a href="<c:url value='/console/importJob/main.do?method=list'/>">导入任务</a></p>
</body>
</html>
