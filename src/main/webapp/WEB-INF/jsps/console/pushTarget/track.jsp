<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PushTargetAction.track: videoObject = the PushTask; target = its PushTarget. --%>
<html>
<head><title>MAS - 推送任务</title></head>
<body>
<h1>推送任务 <c:out value="${videoObject.id}"/></h1>
<table>
	<tr><td>视频</td><td><c:out value="${videoObject.videoId}"/> <c:out value="${videoObject.objTitle}"/></td></tr>
	<tr><td>推送目标</td><td><c:out value="${target.name}"/> (<c:out value="${target.url}"/>)</td></tr>
	<tr><td>状态</td><td><c:out value="${videoObject.pushState}"/> <c:out value="${videoObject.status}"/></td></tr>
	<tr><td>失败次数</td><td><c:out value="${videoObject.failCount}"/></td></tr>
	<tr><td>目标回应</td><td><c:out value="${videoObject.receivedInfo}"/></td></tr>
	<tr><td>介质路径</td><td><c:out value="${videoObject.physicPath}"/></td></tr>
</table>
<p><a href="<c:url value='/console/pushTarget/main.do?method=listTasks'/>">推送任务</a></p>
</body>
</html>
