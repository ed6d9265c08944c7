<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction listPassedVideos (and listForManualPublish, listPushedVideos with errMsg): videoObjects =
     PagedList<MASVideo> of videos that passed review; errMsg. --%>
<html>
<head><title>MAS - 待发布视频</title></head>
<body>
<h1>待发布视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<%@ include file="/WEB-INF/jsps/console/video/publishTable.jspf" %>
<c:set var="pageUrl" value="/console/video/main.do?method=listPassedVideos"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/video/main.do?method=listPublishedVideos'/>">已发布视频</a>
	| <a href="<c:url value='/console/video/main.do?method=oldVideoStatus'/>">把待发布的旧视频标为已发布</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
