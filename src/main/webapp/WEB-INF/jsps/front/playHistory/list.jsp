<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listPlayHistory (/front/playHistory/main.do, /my/video/main.do): videoObjects = PagedList<PlayHistory>,
     latest first, userService, msg; each record can be deleted. --%>
<html>
<head><title>播放记录</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>播放记录</h2>
<table border="1">
	<tr><th>用户</th><th>视频</th><th>播放到</th><th></th></tr>
	<c:forEach var="ph" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${ph.userName}"/></td>
			<td><a href="<c:url value='/front/video/main.do?method=detail4Front&seek=yes&id=${ph.videoID}'/>"><c:out value="${ph.videoTitle}"/></a></td>
			<td><c:out value="${ph.playTime}"/></td>
			<td><a href="<c:url value='main.do?method=delPlayRecord&phId=${ph.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<jsp:include page="/front/foot.do"/>
</body>
</html>
