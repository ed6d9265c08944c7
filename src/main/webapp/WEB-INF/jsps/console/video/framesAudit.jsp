<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.frames4Audit (?id=): videoObject = the video, videoObjects = PagedList<Frame> of it. --%>
<html>
<head><title>MAS - 视频帧</title></head>
<body>
<h1><c:out value="${videoObject.title}"/> 的帧</h1>
<table border="1">
	<tr><th>ID</th><th>时间点</th><th>文件</th></tr>
	<c:forEach var="f" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${f.id}"/></td><td><c:out value="${f.timePoint}"/></td><td><c:out value="${f.fileName}"/></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/video/main.do?method=pass&id=${videoObject.id}'/>">通过</a>
	| <a href="<c:url value='/console/video/main.do?method=check'/>">审核</a></p>
</body>
</html>
