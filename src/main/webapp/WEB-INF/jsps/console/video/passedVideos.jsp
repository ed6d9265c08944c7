<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.push: the video is queued for its push target (the task "视频推送" sends it). --%>
<html>
<head><title>MAS - 推送视频</title></head>
<body>
<p>视频 <c:out value="${param.id}"/> 已加入推送队列。</p>
<p><a href="<c:url value='/console/pushTarget/main.do?method=listTasks'/>">推送任务</a>
	| <a href="<c:url value='/console/video/check.do?method=listPassedVideos'/>">审核通过的视频</a></p>
</body>
</html>
