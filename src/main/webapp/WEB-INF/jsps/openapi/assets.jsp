<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- OpenAPIAction.assets (?appKey=&cosumerUrl=): videoObjects = PagedList<MASVideo> (the passed ones), consumerUrl,
     searchString. The chosen ids go back to the consumer's URL as selectVODIds. --%>
<html>
<head><title>MAS - 选择视频</title></head>
<body>
<h1>选择视频</h1>
<form method="get" action="<c:out value='${consumerUrl}'/>">
	<table>
		<tr><th></th><th>ID</th><th>标题</th><th>时长(秒)</th></tr>
		<c:forEach var="v" items="${videoObjects.pageItems}">
			<tr><td><input type="checkbox" name="selectVODIds" value="${v.id}"/></td><td><c:out value="${v.id}"/></td>
				<td><c:out value="${v.title}"/></td><td><c:out value="${v.duration}"/></td></tr>
		</c:forEach>
	</table>
	<input type="submit" value="选定"/>
</form>
<c:set var="pageUrl" value="/openapi/pages.do?method=assets&appKey=${param.appKey}&cosumerUrl=${consumerUrl}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
</body>
</html>
