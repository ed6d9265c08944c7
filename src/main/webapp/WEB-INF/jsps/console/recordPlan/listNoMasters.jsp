<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RecordPlanAction.listNoMasters: videoObjects = PagedList<BackupRecordVideo> whose master video is gone; setToMaster
     makes one a video of its own. --%>
<html>
<head><title>MAS - 无主备份</title></head>
<body>
<h1>无主的备份录制</h1>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>时长(秒)</th><th></th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td><td><c:out value="${v.duration}"/></td>
			<td><a href="<c:url value='/console/recordPlan/main.do?method=setToMaster&id=${v.id}'/>">设为主视频</a>
				<a href="<c:url value='/console/recordPlan/main.do?method=deleteBakVideo&id=${v.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/jsps/console/recordPlan/nav.jspf" %>
</body>
</html>
