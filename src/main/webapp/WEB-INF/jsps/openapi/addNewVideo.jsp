<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- ThirdAppVideoFormAction (?appKey=&element.id=<source video id>): mainForm = GenericForm<SourceVideo>, categoryOptions
     (the app's categories), languages, regions, maxSize, extUpload; after the video is made it comes back with masId
     (and the caller's callBackUrl). --%>
<html>
<head><title>MAS - 新视频</title></head>
<body>
<h1>新视频</h1>
<c:if test="${not empty param.masId}"><p>已生成视频 <c:out value="${param.masId}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>源文件</td><td><c:out value="${mainForm.element.originName}"/></td></tr>
		<tr><td>标题</td><td><form:input path="element.title" size="60"/></td></tr>
		<tr><td>分类</td><td><select name="typeId">${categoryOptions}</select></td></tr>
		<tr><td>标签</td><td><form:input path="element.tagsOnCreated" size="60"/></td></tr>
		<tr><td>简介</td><td><form:textarea path="element.intro" rows="4" cols="60"/></td></tr>
	</table>
	<input type="submit" value="生成视频"/>
</form:form>
<p><a href="<c:url value='/openapi/pages.do?method=upload&appKey=${param.appKey}'/>">上传视频</a></p>
</body>
</html>
