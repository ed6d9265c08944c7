<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CategoryAction.listVideos: category, videoObjects = PagedList<MASVideo> of its videos. --%>
<html>
<head><title>MAS - 分类视频</title></head>
<body>
<h1>分类 <c:out value="${category.name}"/> 的视频</h1>
<c:set var="videos" value="${videoObjects.pageItems}"/>
<%@ include file="/WEB-INF/jsps/console/video/videoTable.jspf" %>
<%@ include file="/WEB-INF/jsps/console/video/moveTicked.jspf" %>
<c:set var="pageUrl" value="/console/category/main.do?method=listVideos&id=${category.id}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/category/main.do?method=list'/>">分类列表</a></p>
</body>
</html>
