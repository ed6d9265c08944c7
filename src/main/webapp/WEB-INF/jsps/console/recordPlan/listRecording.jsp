<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RecordPlanAction.listRecording: liveService, whose listRecording() are the recordings running now. --%>
<html>
<head><title>MAS - 正在录制</title></head>
<body>
<h1>正在录制</h1>
<table border="1">
	<tr><th>录制</th><th>直播</th><th>计划</th><th>时间</th><th>文件</th><th>进程</th><th></th></tr>
	<c:forEach var="r" items="${liveService.listRecording()}">
		<tr><td><c:out value="${r.recordingName}"/><c:if test="${r.problematic}">（异常）</c:if></td><td><c:out value="${r.liveName}"/></td>
			<td><c:out value="${r.recordPlanId}"/></td><td><c:out value="${r.startTime}"/> - <c:out value="${r.endTime}"/></td>
			<td><c:out value="${r.videoFileSrcName}"/></td><td><c:out value="${r.OSProcessID}"/></td>
			<td><a href="<c:url value='/console/recordPlan/main.do?method=stop&id=${r.recordPlanId}'/>">结束</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/jsps/console/recordPlan/nav.jspf" %>
</body>
</html>
