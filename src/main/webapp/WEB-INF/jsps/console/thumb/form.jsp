<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- ThumbFormAction (?id=): thumbForm = GenericForm<Thumb>. --%>
<html>
<head><title>MAS - 缩略图</title></head>
<body>
<h1>缩略图</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="thumbForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>视频ID</td><td><form:input path="element.videoId"/></td></tr>
		<tr><td>文件名</td><td><form:input path="element.fileName"/></td></tr>
		<tr><td>目录</td><td><form:input path="element.subPath"/></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/thumb/main.do?method=list'/>">缩略图</a></p>
</body>
</html>
