<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listPushedVideos: videoObjects = PagedList<MASVideo> pushed at least once. --%>
<html>
<head><title>MAS - 已推送视频</title></head>
<body>
<h1>已推送视频</h1>
<%@ include file="/WEB-INF/jsps/console/video/publishTable.jspf" %>
<c:set var="pageUrl" value="/console/video/main.do?method=listPushedVideos"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/pushTarget/main.do?method=listTasks'/>">推送任务</a></p>
</body>
</html>
