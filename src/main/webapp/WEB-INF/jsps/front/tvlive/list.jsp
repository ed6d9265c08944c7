<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- TVLiveAction.list for a front request: videoObjects = PagedList<TVLive>, liveService. --%>
<html>
<head><title>电视直播</title></head>
<body>
<h1>电视直播</h1>
<ul><c:forEach var="t" items="${videoObjects.pageItems}">
	<li><c:out value="${t.title}"/> 每天 <c:out value="${t.startTime}"/> - <c:out value="${t.endTime}"/>，<c:out value="${t.liveStatus.description}"/></li>
</c:forEach></ul>
</body>
</html>
