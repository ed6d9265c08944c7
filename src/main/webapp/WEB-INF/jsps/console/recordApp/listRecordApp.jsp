<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RecordAppAction.listRecordApp: videoObjects = PagedList<RecordApp> (the push target told of each recorded video of
     a record plan), liveService. --%>
<html>
<head><title>MAS - 录播通知应用</title></head>
<body>
<h1>录播通知应用</h1>
<table border="1">
	<tr><th>ID</th><th>录制计划</th><th>应用</th><th>栏目ID</th><th>通知地址</th><th></th></tr>
	<c:forEach var="a" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${a.id}"/></td><td><c:out value="${a.planId}"/></td><td><c:out value="${a.appName}"/> (<c:out value="${a.appId}"/>)</td>
			<td><c:out value="${a.appChnlId}"/></td><td><c:out value="${a.notifyUrl}"/></td>
			<td><a href="<c:url value='/console/recordApp/edit.do?id=${a.id}'/>">修改</a>
				<a href="<c:url value='/console/recordApp/main.do?method=delete&id=${a.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/recordApp/main.do?method=listRecordApp"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/recordApp/edit.do'/>">新建</a>
	| <a href="<c:url value='/console/pushRecordVideo/main.do?method=list'/>">通知失败的视频</a>
	| <a href="<c:url value='/console/pushRecordVideo/main.do?method=listSucPushVideo'/>">已通知的视频</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
