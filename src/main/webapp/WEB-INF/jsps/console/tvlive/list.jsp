<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- TVLiveAction.list: videoObjects = PagedList<TVLive>, liveService; errMsg when an enabled one was not deleted. --%>
<html>
<head><title>MAS - 电视直播</title></head>
<body>
<h1>电视直播</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>流名称</th><th>每天播出</th><th>结束方式</th><th>节目数</th><th>状态</th><th></th></tr>
	<c:forEach var="t" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${t.id}"/></td><td><a href="<c:url value='/console/tvlive/main.do?method=detail&id=${t.id}'/>"><c:out value="${t.title}"/></a></td>
			<td><c:out value="${t.name}"/></td><td><c:out value="${t.startTime}"/> - <c:out value="${t.endTime}"/></td><td><c:out value="${t.endType.description}"/></td>
			<td><c:out value="${t.videoTotal}"/></td><td><c:out value="${t.liveStatus.description}"/>，<c:out value="${t.enable ? '已启用' : '已停用'}"/></td>
			<td><a href="<c:url value='/console/tvlive/edit.do?id=${t.id}'/>">修改</a>
				<a href="<c:url value='/console/tvlive/calendar.do?method=weekCalendar&id=${t.id}'/>">节目单</a>
				<c:choose><c:when test="${t.enable}"><a href="<c:url value='/console/tvlive/main.do?method=disable&id=${t.id}'/>">停用</a></c:when>
					<c:otherwise><a href="<c:url value='/console/tvlive/main.do?method=enable&id=${t.id}'/>">启用</a></c:otherwise></c:choose>
				<a href="<c:url value='/console/tvlive/main.do?method=delete&id=${t.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/tvlive/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/tvlive/edit.do'/>">新建电视直播</a> | <a href="<c:url value='/console/live/main.do?method=list'/>">直播</a></p>
</body>
</html>
