<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Console TagAction.listVideos: tag, videoObjects = PagedList<MASVideo> tagged with ?title=. --%>
<html>
<head><title>MAS - 标签视频</title></head>
<body>
<h1>标签 <c:out value="${param.title}"/> 的视频</h1>
<c:set var="videos" value="${videoObjects.pageItems}"/>
<%@ include file="/WEB-INF/jsps/console/video/videoTable.jspf" %>
<p><a href="<c:url value='/console/tag/main.do?method=list'/>">标签列表</a></p>
</body>
</html>
