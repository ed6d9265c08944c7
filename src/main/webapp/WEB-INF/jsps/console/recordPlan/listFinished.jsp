<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RecordPlanAction.listFinished (?planId=, ?liveId=): videoObjects = PagedList<FinishedRecording>, allLives. --%>
<html>
<head><title>MAS - 录制记录</title></head>
<body>
<h1>录制记录</h1>
<table border="1">
	<tr><th>ID</th><th>录制</th><th>直播</th><th>计划</th><th>文件</th><th>结束</th></tr>
	<c:forEach var="r" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${r.id}"/></td><td><c:out value="${r.recordingName}"/><c:if test="${r.canceled}">（取消）</c:if></td>
			<td><c:out value="${r.liveName}"/></td><td><c:out value="${r.recordPlanId}"/></td><td><c:out value="${r.videoFileSrcName}"/></td>
			<td><c:out value="${r.actualEndTime}"/></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/recordPlan/main.do?method=listFinished"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<%@ include file="/WEB-INF/jsps/console/recordPlan/nav.jspf" %>
</body>
</html>
