<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.detailFromPersonalResource (?id=): videoObject = the video. --%>
<html>
<head><title>MAS - 视频</title></head>
<body>
<h1><c:out value="${videoObject.title}"/></h1>
<table>
	<tr><td>ID</td><td><c:out value="${videoObject.id}"/></td></tr>
	<tr><td>状态</td><td><c:out value="${videoObject.status}"/></td></tr>
	<tr><td>简介</td><td><c:out value="${videoObject.intro}"/></td></tr>
</table>
<p><a href="<c:url value='/console/video/main.do?method=detail&id=${videoObject.id}'/>">详情</a></p>
</body>
</html>
