<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front TagAction.listVideos: videoObject = the Tag ?title= (none: no such tag), list = PagedList<PublishedVideo>. --%>
<html>
<head><title>标签视频</title></head>
<body>
<h1>标签 <c:out value="${param.title}"/></h1>
<c:set var="videos" value="${list.pageItems}"/>
<%@ include file="/WEB-INF/jsps/front/videoList.jspf" %>
<p><a href="<c:url value='/front/tag/main.do?method=list'/>">全部标签</a></p>
</body>
</html>
