<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PushTargetAction listTasks, listPushedVideos (?id=<target id>): videoObjects = PagedList<PushTask>. --%>
<html>
<head><title>MAS - 推送任务</title></head>
<body>
<h1>推送任务</h1>
<table border="1">
	<tr><th>ID</th><th>视频</th><th>推送目标</th><th>状态</th><th>失败次数</th><th>目标回应</th><th></th></tr>
	<c:forEach var="t" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${t.id}"/></td><td><c:out value="${t.videoId}"/> <c:out value="${t.objTitle}"/></td>
			<td><c:out value="${t.name}"/></td><td><c:out value="${t.pushState}"/></td><td><c:out value="${t.failCount}"/></td>
			<td><c:out value="${t.receivedInfo}"/></td>
			<td><a href="<c:url value='/console/pushTarget/main.do?method=track&id=${t.id}'/>">详情</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/pushTarget/main.do?method=listTasks"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/pushTarget/main.do?method=list'/>">第三方系统</a></p>
</body>
</html>
