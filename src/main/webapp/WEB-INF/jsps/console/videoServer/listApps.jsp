<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoServerAction.listApps: videoObjects = PagedList<VideoApp> of the server videoObject. --%>
<html>
<head><title>MAS - 视频服务器的应用</title></head>
<body>
<h1>视频服务器的应用</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>服务器：<c:out value="${videoObject.name}"/> (<c:out value="${videoObject.physicalPath}"/>)</p>
<table border="1">
	<tr><th>应用</th><th>子路径</th><th>首选</th></tr>
	<c:forEach var="app" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${app.name}"/></td><td><c:out value="${app.subPath}"/></td><td><c:out value="${app.preferred}"/></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/videoServer/main.do?method=list'/>">视频服务器</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
