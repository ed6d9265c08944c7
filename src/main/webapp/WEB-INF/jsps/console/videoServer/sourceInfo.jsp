<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoServerAction.getSourceInfo: infos = Map of the server's resource figures (null when the server has none), videoObject = VideoServer. --%>
<html>
<head><title>MAS - 视频服务器资源</title></head>
<body>
<h1>视频服务器资源</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>服务器：<c:out value="${videoObject.name}"/></p>
<table border="1">
	<c:forEach var="i" items="${infos}"><tr><td><c:out value="${i.key}"/></td><td><c:out value="${i.value}"/></td></tr></c:forEach>
</table>
<p><a href="<c:url value='/console/videoServer/main.do?method=list'/>">视频服务器</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
