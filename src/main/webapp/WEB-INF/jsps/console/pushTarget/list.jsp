<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PushTargetAction.list: videoObjects = PagedList<PushTarget>; errMsg. --%>
<html>
<head><title>MAS - 第三方系统</title></head>
<body>
<h1>第三方系统（推送目标）</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>URL</th><th>推送方式</th><th>分发类型</th><th>状态</th><th></th></tr>
	<c:forEach var="t" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${t.id}"/></td><td><c:out value="${t.name}"/></td><td><c:out value="${t.url}"/></td>
			<td><c:out value="${t.pusher}"/></td><td><c:out value="${t.type}"/><c:if test="${t.published}">（分发文件）</c:if></td>
			<td><c:out value="${t.status}"/></td>
			<td><a href="<c:url value='/console/pushTarget/main.do?method=detail&id=${t.id}'/>">详情</a>
				<a href="<c:url value='/console/pushTarget/edit.do?id=${t.id}'/>">修改</a>
				<a href="<c:url value='/console/pushTarget/main.do?method=listPushedVideos&id=${t.id}'/>">推送记录</a>
				<a href="<c:url value='/console/pushTarget/main.do?method=open&id=${t.id}'/>">开通</a>
				<a href="<c:url value='/console/pushTarget/main.do?method=disable&id=${t.id}'/>">禁用</a>
				<a href="<c:url value='/console/pushTarget/main.do?method=synchronizePlayCount&id=${t.id}'/>">同步播放次数</a>
				<a href="<c:url value='/console/pushTarget/main.do?method=listCategoryAppSettings&publishTargetId=${t.id}'/>">栏目权限</a>
				<a href="<c:url value='/console/pushTarget/main.do?method=delete&id=${t.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/pushTarget/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<h2>测试连接</h2>
<form method="post" action="<c:url value='/console/pushTarget/main.do?method=pingPushURL'/>">
	URL <input type="text" name="pushURL" size="40"/>
	<select name="pusher"><option value="wcm">WCM</option><option value="generic">通用应用</option></select>
	<input type="submit" value="测试"/>
</form>
<h2>同步第三方应用的配置</h2>
<form method="post" action="<c:url value='/console/pushTarget/main.do?method=synchronizeConfig'/>">
	应用地址 <input type="text" name="appUrl" size="40"/> 已有目标ID（新应用为0）<input type="text" name="targetId" value="0" size="4"/>
	<input type="submit" value="同步"/>
</form>
<h2>手动分发</h2>
<form method="post" action="<c:url value='/console/pushTarget/main.do?method=manualPublish'/>">
	视频ID <input type="text" name="id" size="6"/> <input type="submit" value="分发到本地目标"/>
</form>
<p><a href="<c:url value='/console/pushTarget/edit.do'/>">新建推送目标</a>
	| <a href="<c:url value='/console/pushTarget/main.do?method=listTasks'/>">推送任务</a>
	| <a href="<c:url value='/console/recordApp/main.do?method=listRecordApp'/>">录播通知应用</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
