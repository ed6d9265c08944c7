<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- OpenAPIAction.listLives (?appKey=): videoObjects = PagedList<PublishedLive>, appKey, liveService. The chosen ones go
     to the list (selectLiveIds). --%>
<html>
<head><title>MAS - 选择直播</title></head>
<body>
<h1>选择直播</h1>
<form method="get" action="<c:url value='/openapi/pages.do'/>">
	<input type="hidden" name="method" value="list"/>
	<input type="hidden" name="appKey" value="<c:out value='${appKey}'/>"/>
	<table>
		<c:forEach var="l" items="${videoObjects.pageItems}">
			<tr><td><input type="checkbox" name="selectLiveIds" value="${l.id}"/></td><td><c:out value="${l.id}"/></td>
				<td><c:out value="${l.title}"/></td><td><c:out value="${l.startTimeStr}"/> - <c:out value="${l.endTimeStr}"/></td></tr>
		</c:forEach>
	</table>
	<input type="submit" value="选定"/>
</form>
<c:set var="pageUrl" value="/openapi/pages.do?method=listLives&appKey=${appKey}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
</body>
</html>
