<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- SourceVideoFormAction: mainForm = GenericForm<SourceVideo> (element.*), categoryOptions (HTML options), languages,
     regions, maxSize, frontMaxSize, frontUserCanUpload, liveId and isLiveRecord (a live the new video joins). --%>
<html>
<head><title>MAS - 生成视频</title></head>
<body>
<h1>由源视频生成视频</h1>
<c:if test="${not frontUserCanUpload}"><p>前台用户不能上传视频</p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<input type="hidden" name="id" value="${liveId}"/>
	<input type="hidden" name="isLiveRecord" value="${isLiveRecord}"/>
	<table>
		<tr><td>源文件</td><td><c:out value="${mainForm.element.originName}"/> (<c:out value="${mainForm.element.duration}"/> 秒)</td></tr>
		<tr><td>标题</td><td><form:input path="element.title" size="60"/> <form:errors path="element.title"/></td></tr>
		<tr><td>分类</td><td><select name="typeId">${categoryOptions}</select></td></tr>
		<tr><td>标签</td><td><form:input path="element.tagsOnCreated" size="60"/> <form:errors path="element.tagsOnCreated"/></td></tr>
		<tr><td>人物</td><td><form:input path="element.people"/> <form:errors path="element.people"/></td></tr>
		<tr><td>地区</td><td><form:input path="element.region"/> <form:errors path="element.region"/></td></tr>
		<tr><td>年份</td><td><form:input path="element.year"/> <form:errors path="element.year"/></td></tr>
		<tr><td>语言</td><td><form:input path="element.lang"/> <form:errors path="element.lang"/></td></tr>
		<tr><td>来源</td><td><form:input path="element.source"/> <form:errors path="element.source"/></td></tr>
		<tr><td>简介</td><td><form:textarea path="element.intro" rows="4" cols="60"/> <form:errors path="element.intro"/></td></tr>
	</table>
	<input type="submit" value="生成视频"/>
</form:form>
<p><a href="<c:url value='/console/video/sourceVideo.do?method=list'/>">源视频列表</a></p>
</body>
</html>
