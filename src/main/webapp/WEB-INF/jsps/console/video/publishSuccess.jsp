<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.publish: errMsg says what became of the video. --%>
<html>
<head><title>MAS - 发布视频</title></head>
<body>
<p><c:out value="${errMsg}"/></p>
<p><a href="<c:url value='/console/video/main.do?method=listPublishedVideos'/>">已发布视频</a>
	| <a href="<c:url value='/console/video/main.do?method=listPassedVideos'/>">待发布视频</a></p>
</body>
</html>
