<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LiveAction.edgeLiveManager (?id=): videoObject = the edge Live, list = its origin lives; changeOriginLive picks
     the one it relays. --%>
<html>
<head><title>MAS - 边缘直播管理</title></head>
<body>
<h1>边缘直播：<c:out value="${videoObject.title}"/></h1>
<table border="1">
	<tr><th>ID</th><th>原始直播</th><th>流名称</th><th></th></tr>
	<c:forEach var="l" items="${list}">
		<tr><td><c:out value="${l.id}"/></td><td><c:out value="${l.title}"/></td><td><c:out value="${l.name}"/></td>
			<td><c:choose><c:when test="${l.id == videoObject.originLiveId}">当前转播</c:when>
				<c:otherwise><a href="<c:url value='/console/live/main.do?method=changeOriginLive&id=${videoObject.id}&originId=${l.id}'/>">改为转播</a></c:otherwise></c:choose></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/live/main.do?method=selectOriginLive&id=${videoObject.id}'/>">选择原始直播</a>
	| <a href="<c:url value='/console/live/main.do?method=detail&id=${videoObject.id}'/>">直播详情</a></p>
</body>
</html>
