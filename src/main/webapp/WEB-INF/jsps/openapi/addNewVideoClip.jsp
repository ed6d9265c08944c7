<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- ThirdAppVideoClipFormAciton (?appKey=&id=<video id>[&parentId=]): mainForm = ThirdClipVideoForm, json (the video's
     streams); after a new clip video it comes back with newId (and the caller's callBackUrl). --%>
<html>
<head><title>MAS - 剪辑成新视频</title></head>
<body>
<h1>剪辑成新视频</h1>
<c:if test="${not empty param.newId}"><p>已生成视频 <c:out value="${param.newId}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>标题</td><td><form:input path="title"/><form:errors path="title"/></td></tr>
		<tr><td>标签</td><td><form:input path="tag"/></td></tr>
		<tr><td>人物</td><td><form:input path="people"/></td></tr>
		<tr><td>简介</td><td><form:textarea path="intro"/></td></tr>
		<tr><td>开始(秒)</td><td><form:input path="startTime"/></td></tr>
		<tr><td>结束(秒)</td><td><form:input path="endTime"/></td></tr>
		<tr><td>方式</td><td><form:select path="createType"><form:option value="VIRTUALCUT">虚拟剪辑</form:option><form:option value="CUT">物理剪辑</form:option></form:select></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
</body>
</html>
