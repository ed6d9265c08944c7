<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PushRecordVideoAction.listSucPushVideo: videoObjects = PagedList<SucPushRecordVideo> (docId = the application's
     document), videoService. --%>
<html>
<head><title>MAS - 已通知的录播视频</title></head>
<body>
<h1>已通知的录播视频</h1>
<table border="1">
	<tr><th>ID</th><th>视频ID</th><th>应用</th><th>栏目ID</th><th>文档ID</th><th>发送时间</th></tr>
	<c:forEach var="p" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${p.id}"/></td><td><c:out value="${p.videoId}"/></td><td><c:out value="${p.appName}"/></td>
			<td><c:out value="${p.appChnlId}"/></td><td><c:out value="${p.docId}"/></td><td><c:out value="${p.sendTime}"/></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/pushRecordVideo/main.do?method=listSucPushVideo"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/pushRecordVideo/main.do?method=list'/>">通知失败的视频</a></p>
</body>
</html>
