<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- VideoClipFormAction (?videoId= for a new clip, ?id= to rename one): mainForm = GenericForm<VideoClip>; times as h:m:s. --%>
<html>
<head><title>MAS - 视频剪辑</title></head>
<body>
<h1>视频剪辑</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>名称</td><td><form:input path="element.name"/><form:errors path="element.name"/></td></tr>
		<tr><td>开始</td><td><form:input path="element.startTimeStr"/><form:errors path="element.startTimeStr"/></td></tr>
		<tr><td>结束</td><td><form:input path="element.endTimeStr"/><form:errors path="element.endTimeStr"/></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/video/main.do?method=cutAndConcat&id=${param.videoId}'/>">剪辑视频</a></p>
</body>
</html>
