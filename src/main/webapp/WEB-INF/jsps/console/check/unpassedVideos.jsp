<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CheckMASVideoAction.listUnpassedVideos: videoObjects = PagedList<MASVideo> whose review refused them. --%>
<html>
<head><title>MAS - 审核未通过的视频</title></head>
<body>
<h1>审核未通过的视频</h1>
<form method="post" action="<c:url value='/console/video/check.do'/>">
	<table border="1">
		<tr><th></th><th>ID</th><th>标题</th><th>理由</th></tr>
		<c:forEach var="v" items="${videoObjects.pageItems}">
			<tr><td><input type="checkbox" name="checkbox" value="${v.id}"/></td><td><c:out value="${v.id}"/></td>
				<td><c:out value="${v.title}"/></td><td><c:out value="${v.unpassReason}"/></td></tr>
		</c:forEach>
	</table>
	<input type="hidden" name="option" value="recycle"/>
	<button type="submit" name="method" value="checkMultiPass">所选改为通过</button>
</form>
<c:set var="pageUrl" value="/console/video/check.do?method=listUnpassedVideos"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/video/check.do?method=list'/>">待审视频</a></p>
</body>
</html>
