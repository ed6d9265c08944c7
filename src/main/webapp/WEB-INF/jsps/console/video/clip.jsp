<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.clip (?parentVideoId=): videoObject = MASVideo, groups = its segment groups (the editor reads getGroupSegments4Flash, saveSegmentInFlash, deleteSegmentInFlash as JSON). --%>
<html>
<head><title>MAS - 视频片段</title></head>
<body>
<h1>视频片段</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>视频：<c:out value="${videoObject.title}"/></p>
<table border="1">
	<tr><th>ID</th><th>片段组</th><th></th></tr>
	<c:forEach var="g" items="${groups}">
		<tr><td><c:out value="${g.id}"/></td><td><c:out value="${g.title}"/></td>
			<td><a href="<c:url value='/console/segmentGroup/edit.do?id=${g.id}'/>">修改</a>
				<a href="<c:url value='/console/video/main.do?method=getGroupSegments4Flash&id=${g.id}'/>">片段(JSON)</a>
				<a href="<c:url value='/console/segment/main.do?method=list&groupId=${g.id}'/>">片段</a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/segmentGroup/edit.do?parentVideoId=${videoObject.id}'/>">新建片段组</a>
	| <a href="<c:url value='/console/video/main.do?method=detail&id=${videoObject.id}'/>">视频详情</a></p>
</body>
</html>
