<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RecordPlanAction.listAllBaks (?mediaType=): videoObjects = PagedList<BackupRecordVideo>; deleteBakVideos takes masid. --%>
<html>
<head><title>MAS - 备份录制</title></head>
<body>
<h1>备份录制</h1>
<form method="post" action="<c:url value='/console/recordPlan/main.do?method=deleteBakVideos'/>">
<table border="1">
	<tr><th></th><th>ID</th><th>标题</th><th>主视频</th><th>时长(秒)</th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><input type="checkbox" name="masid" value="${v.id}"/></td><td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td>
			<td><c:out value="${v.masterId}"/></td><td><c:out value="${v.duration}"/></td></tr>
	</c:forEach>
</table>
<input type="submit" value="删除所选"/>
</form>
<c:set var="pageUrl" value="/console/recordPlan/main.do?method=listAllBaks"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<%@ include file="/WEB-INF/jsps/console/recordPlan/nav.jspf" %>
</body>
</html>
