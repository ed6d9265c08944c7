<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RecordPlanAction.listTodayPlan: list = today's enabled RecordPlans, colors = a colour per live id. --%>
<html>
<head><title>MAS - 今天的录播</title></head>
<body>
<h1>今天的录播</h1>
<table border="1">
	<tr><th>时间</th><th>直播</th><th>栏目</th><th>状态</th></tr>
	<c:forEach var="p" items="${list}">
		<tr style="background:<c:out value='${colors[p.liveId]}'/>"><td><c:out value="${p.startTime}"/> - <c:out value="${p.endTime}"/></td>
			<td><c:out value="${p.liveName}"/></td><td><c:out value="${p.typeName}"/></td><td><c:out value="${p.status.description}"/></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/jsps/console/recordPlan/nav.jspf" %>
</body>
</html>
