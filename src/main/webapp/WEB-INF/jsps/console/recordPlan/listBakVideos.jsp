<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RecordPlanAction.listBakVideos (?id= of the master video, ?planId=): list = its BackupRecordVideos (recorded by a
     backup node), planId, masterId; exchangeVideo makes one the master. --%>
<html>
<head><title>MAS - 备份录制</title></head>
<body>
<h1>视频 <c:out value="${masterId}"/> 的备份录制</h1>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>时长(秒)</th><th></th></tr>
	<c:forEach var="v" items="${list}">
		<tr><td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td><td><c:out value="${v.duration}"/></td>
			<td><a href="<c:url value='/console/recordPlan/main.do?method=exchangeVideo&id=${masterId}&backupId=${v.id}&planId=${planId}'/>">换为主视频</a>
				<a href="<c:url value='/console/recordPlan/main.do?method=deleteBakVideo&id=${v.id}&masterId=${masterId}&planId=${planId}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<%@ include file="/WEB-INF/jsps/console/recordPlan/nav.jspf" %>
</body>
</html>
