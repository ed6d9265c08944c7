<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PushRecordVideoAction.list: videoObjects = PagedList<FailPushRecordVideo> (notices of recorded videos that failed;
     docId -2: no answer, -1: no DOCID in it), videoService. --%>
<html>
<head><title>MAS - 录播通知失败的视频</title></head>
<body>
<h1>录播通知失败的视频</h1>
<table border="1">
	<tr><th>ID</th><th>视频ID</th><th>应用</th><th>栏目ID</th><th>回应</th><th>发送时间</th><th></th></tr>
	<c:forEach var="p" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${p.id}"/></td><td><c:out value="${p.videoId}"/></td><td><c:out value="${p.appName}"/></td>
			<td><c:out value="${p.appChnlId}"/></td><td><c:out value="${p.docId}"/></td><td><c:out value="${p.sendTime}"/></td>
			<td><a href="<c:url value='/console/pushRecordVideo/main.do?method=push&videoId=${p.videoId}'/>">重新通知</a>
				<a href="<c:url value='/console/pushRecordVideo/main.do?method=delete&id=${p.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/pushRecordVideo/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/pushRecordVideo/main.do?method=listSucPushVideo'/>">已通知的视频</a>
	| <a href="<c:url value='/console/recordApp/main.do?method=listRecordApp'/>">录播通知应用</a></p>
</body>
</html>
