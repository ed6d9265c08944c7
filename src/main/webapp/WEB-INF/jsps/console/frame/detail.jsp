<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- FrameAction.detail: videoObject = Frame. --%>
<html>
<head><title>MAS - 视频帧详情</title></head>
<body>
<h1>视频帧详情</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table>
	<tr><td>ID</td><td><c:out value="${videoObject.id}"/></td></tr>
	<tr><td>视频</td><td><c:out value="${videoObject.videoId}"/></td></tr>
	<tr><td>时间点(秒)</td><td><c:out value="${videoObject.timePoint}"/></td></tr>
	<tr><td>文件</td><td><c:out value="${videoObject.subPath}"/><c:out value="${videoObject.fileName}"/></td></tr>
	<tr><td>大小</td><td><c:out value="${videoObject.size}"/></td></tr>
</table>
<p><a href="<c:url value='/console/video/main.do?method=changeThumbByFrame&id=${videoObject.videoId}&frameId=${videoObject.id}'/>">设为封面</a>
	| <a href="<c:url value='/console/frame/main.do?method=list'/>">视频帧</a></p>
</body>
</html>
