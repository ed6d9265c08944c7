<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PushTargetAction.detail: videoObject = the PushTarget. --%>
<html>
<head><title>MAS - 第三方系统</title></head>
<body>
<c:set var="t" value="${videoObject}"/>
<h1><c:out value="${t.name}"/></h1>
<table>
	<tr><td>URL</td><td><c:out value="${t.url}"/></td></tr>
	<tr><td>应用标识</td><td><c:out value="${t.appKey}"/></td></tr>
	<tr><td>应用IP</td><td><c:out value="${t.clientIp}"/></td></tr>
	<tr><td>推送方式</td><td><c:out value="${t.pusher}"/></td></tr>
	<tr><td>分发类型</td><td><c:out value="${t.type}"/> <c:out value="${t.published ? '分发文件' : '不分发文件'}"/></td></tr>
	<tr><td>介质服务器</td><td><c:out value="${t.ip}"/> <c:out value="${t.userName}"/> <c:out value="${t.physicPath}"/></td></tr>
	<tr><td>接收播放次数</td><td><c:out value="${t.needReceivePlaycount}"/> <c:out value="${t.playCountReceiveUrl}"/></td></tr>
	<tr><td>接收录播通知</td><td><c:out value="${t.needReceiveRecord}"/> <c:out value="${t.recordReceiveUrl}"/></td></tr>
	<tr><td>版本</td><td><c:out value="${t.appProductName}"/> <c:out value="${t.version}"/></td></tr>
	<tr><td>状态</td><td><c:out value="${t.status}"/></td></tr>
</table>
<p><a href="<c:url value='/console/pushTarget/edit.do?id=${t.id}'/>">修改</a> | <a href="<c:url value='/console/pushTarget/main.do?method=list'/>">第三方系统</a></p>
</body>
</html>
