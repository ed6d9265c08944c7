<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SegmentAction.detail: videoObject = Segment. --%>
<html>
<head><title>MAS - 片段详情</title></head>
<body>
<h1>片段详情</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table>
	<tr><td>ID</td><td><c:out value="${videoObject.id}"/></td></tr>
	<tr><td>标题</td><td><c:out value="${videoObject.title}"/></td></tr>
	<tr><td>视频</td><td><c:out value="${videoObject.parentVideoId}"/></td></tr>
	<tr><td>片段组</td><td><c:out value="${videoObject.groupId}"/></td></tr>
	<tr><td>创建者</td><td><c:out value="${videoObject.createdUser}"/></td></tr>
</table>
<p><a href="<c:url value='/console/segment/edit.do?id=${videoObject.id}'/>">修改</a>
	| <a href="<c:url value='/console/segment/main.do?method=list'/>">片段</a></p>
</body>
</html>
