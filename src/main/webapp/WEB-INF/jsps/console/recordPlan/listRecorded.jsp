<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RecordPlanAction.listRecorded (?planId=): videoObjects = PagedList<MASVideo>, the videos the plan recorded. --%>
<html>
<head><title>MAS - 录制的视频</title></head>
<body>
<h1>录制的视频</h1>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>时长(秒)</th><th>状态</th><th></th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${v.id}"/></td><td><a href="<c:url value='/console/video/main.do?method=detail&id=${v.id}'/>"><c:out value="${v.title}"/></a></td>
			<td><c:out value="${v.duration}"/></td><td><c:out value="${v.status}"/></td>
			<td><a href="<c:url value='/console/recordPlan/main.do?method=listBakVideos&id=${v.id}&planId=${param.planId}'/>">备份</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/recordPlan/main.do?method=listRecorded&planId=${param.planId}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<%@ include file="/WEB-INF/jsps/console/recordPlan/nav.jspf" %>
</body>
</html>
