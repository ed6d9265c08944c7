<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.resetStatusToNew and deleteProblemVideo: errMsg tells what was done. --%>
<html>
<head><title>MAS - 出错视频处理</title></head>
<body>
<h1>出错视频处理</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p><a href="<c:url value='/console/video/main.do?method=pagedProblemVideos'/>">出错视频</a>
	| <a href="<c:url value='/console/process/main.do?method=listJobs'/>">加工任务</a></p>
</body>
</html>
