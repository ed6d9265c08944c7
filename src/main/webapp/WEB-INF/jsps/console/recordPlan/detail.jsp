<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RecordPlanAction.detail (?id=, ?inCache=true for the scheduler's cached copy): videoObject = the RecordPlan, inCache. --%>
<html>
<head><title>MAS - 录播计划</title></head>
<body>
<c:set var="p" value="${videoObject}"/>
<h1>录播计划 <c:out value="${p.id}"/><c:if test="${inCache}">（缓存）</c:if></h1>
<p>直播 <c:out value="${p.liveName}"/>（<c:out value="${p.liveId}"/>），栏目 <c:out value="${p.categoryName}"/>/<c:out value="${p.typeName}"/></p>
<p><c:out value="${p.frequency}"/> <c:out value="${p.dayOfWeekDesc}"/> <c:out value="${p.startTime}"/> - <c:out value="${p.endTime}"/>，
	命名 <c:out value="${p.namingRule}"/>，<c:out value="${p.status.description}"/><c:if test="${p.disabled}">，已停用</c:if></p>
<p><c:out value="${p.intro}"/></p>
<p><a href="<c:url value='/console/recordPlan/main.do?method=detail&id=${p.id}&inCache=true'/>">缓存中的计划</a>
	| <a href="<c:url value='/console/recordPlan/main.do?method=listFinished&planId=${p.id}'/>">录制记录</a>
	| <a href="<c:url value='/console/recordPlan/main.do?method=listRecorded&planId=${p.id}'/>">录制的视频</a></p>
<%@ include file="/WEB-INF/jsps/console/recordPlan/nav.jspf" %>
</body>
</html>
