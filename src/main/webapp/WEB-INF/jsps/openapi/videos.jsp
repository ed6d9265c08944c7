<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- OpenAPIAction.listVideos (?appKey=[&categoryId=&mediaType=&createdManner=&lang=]): videoObjects = PagedList<MASVideo>,
     appKey, category, languages, type. The chosen ones go to the list (selectVODIds). --%>
<html>
<head><title>MAS - 选择视频</title></head>
<body>
<h1>选择视频<c:if test="${not empty category}">：<c:out value="${category.name}"/></c:if></h1>
<form method="get" action="<c:url value='/openapi/pages.do'/>">
	<input type="hidden" name="method" value="list"/>
	<input type="hidden" name="appKey" value="<c:out value='${appKey}'/>"/>
	<table>
		<c:forEach var="v" items="${videoObjects.pageItems}">
			<tr><td><input type="checkbox" name="selectVODIds" value="${v.id}"/></td><td><c:out value="${v.id}"/></td>
				<td><c:out value="${v.title}"/></td><td><c:out value="${v.duration}"/>秒</td></tr>
		</c:forEach>
	</table>
	<input type="submit" value="选定"/>
</form>
<c:set var="pageUrl" value="/openapi/pages.do?method=listVideos&appKey=${appKey}&categoryId=${param.categoryId}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
</body>
</html>
