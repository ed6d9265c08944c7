<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LiveAction.listPublished (?dateLong=yyyy-MM-dd|today): videoObjects = PagedList<PublishedLive>, errMsg. --%>
<html>
<head><title>MAS - 已发布的直播</title></head>
<body>
<h1>已发布的直播</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>流名称</th><th>开始</th><th>结束</th><th>直播状态</th><th></th></tr>
	<c:forEach var="l" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${l.id}"/></td><td><c:out value="${l.title}"/></td><td><c:out value="${l.name}"/></td>
			<td><c:out value="${l.startTimeStr}"/></td><td><c:out value="${l.endTimeStr}"/></td><td><c:out value="${l.liveStatus}"/></td>
			<td><a href="<c:url value='/console/live/main.do?method=publishByFlex&id=${l.id}'/>">发布视频</a>
				<a href="<c:url value='/front/live/main.do?method=detail&id=${l.id}'/>">前台</a>
				<a href="<c:url value='/console/live/main.do?method=deletePublished&id=${l.id}'/>">取消发布</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/live/main.do?method=listPublished"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/live/main.do?method=listPublished&dateLong=today'/>">今天的直播</a>
	| <a href="<c:url value='/console/live/main.do?method=list'/>">直播</a></p>
</body>
</html>
