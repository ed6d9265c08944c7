<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RecordPlanAction.list (?liveId=, ?frequency=DAYLY|WEEKLY): videoObjects = PagedList<RecordPlan>, allLives,
     liveService, recordAppService. --%>
<html>
<head><title>MAS - 录播计划</title></head>
<body>
<h1>录播计划</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="get" action="<c:url value='/console/recordPlan/main.do'/>"><input type="hidden" name="method" value="list"/>
	<select name="liveId"><option value="0">全部直播</option><c:forEach var="l" items="${allLives}"><option value="${l.id}"><c:out value="${l.title}"/></option></c:forEach></select>
	<select name="frequency"><option value="">全部</option><option value="DAYLY">每天</option><option value="WEEKLY">每周</option></select>
	<input type="submit" value="查看"/></form>
<table border="1">
	<tr><th>ID</th><th>直播</th><th>栏目</th><th>命名</th><th>频率</th><th>时间</th><th>状态</th><th></th></tr>
	<c:forEach var="p" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${p.id}"/></td><td><c:out value="${p.liveName}"/></td><td><c:out value="${p.categoryName}"/>/<c:out value="${p.typeName}"/></td>
			<td><c:out value="${p.namingRule}"/></td><td><c:out value="${p.frequency}"/> <c:out value="${p.dayOfWeekDesc}"/></td>
			<td><c:out value="${p.startTime}"/> - <c:out value="${p.endTime}"/><c:if test="${p.isNextDay == 'true'}">（次日）</c:if></td>
			<td><c:out value="${p.status.description}"/><c:if test="${p.disabled}">，已停用</c:if></td>
			<td><a href="<c:url value='/console/recordPlan/main.do?method=detail&id=${p.id}'/>">详情</a>
				<a href="<c:url value='/console/recordPlan/edit.do?id=${p.id}'/>">修改</a>
				<a href="<c:url value='/console/recordPlan/main.do?method=listRecorded&planId=${p.id}'/>">录制的视频</a>
				<c:choose><c:when test="${p.disabled}"><a href="<c:url value='/console/recordPlan/main.do?method=enable&id=${p.id}'/>">启用</a></c:when>
					<c:otherwise><a href="<c:url value='/console/recordPlan/main.do?method=disable&id=${p.id}'/>">停用</a></c:otherwise></c:choose>
				<a href="<c:url value='/console/recordPlan/main.do?method=stop&id=${p.id}'/>">结束本次录制</a>
				<a href="<c:url value='/console/recordPlan/main.do?method=delete&id=${p.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/recordPlan/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/recordPlan/edit.do'/>">新建录播计划</a> | <a href="<c:url value='/console/recordApp/main.do?method=listRecordApp'/>">录播通知应用</a></p>
<%@ include file="/WEB-INF/jsps/console/recordPlan/nav.jspf" %>
</body>
</html>
