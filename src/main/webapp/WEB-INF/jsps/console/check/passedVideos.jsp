<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CheckMASVideoAction.batchDeleteVideos: videoObjects = PagedList<MASVideo> of the videos that passed review. --%>
<html>
<head><title>MAS - 审核通过的视频</title></head>
<body>
<h1>审核通过的视频</h1>
<form method="post" action="<c:url value='/console/video/check.do?method=batchDeleteVideos'/>">
	<c:set var="videos" value="${videoObjects.pageItems}"/>
	<%@ include file="/WEB-INF/jsps/console/video/videoTable.jspf" %>
	<input type="submit" value="删除所选到回收站"/>
</form>
<p><a href="<c:url value='/console/video/main.do?method=list'/>">视频列表</a></p>
</body>
</html>
