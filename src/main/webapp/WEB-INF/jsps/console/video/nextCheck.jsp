<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction pass, unpass: errMsg says what became of the video. --%>
<html>
<head><title>MAS - 审核</title></head>
<body>
<p><c:out value="${errMsg}"/></p>
<p><a href="<c:url value='/console/video/main.do?method=check'/>">审核下一个</a>
	| <a href="<c:url value='/console/video/main.do?method=listPassedVideos'/>">待发布视频</a></p>
</body>
</html>
