<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CheckMASVideoAction listPassedVideos, batchDeleteVideos: videoObjects = PagedList<MASVideo> of the videos that
     passed review; targets = the push targets a video can be pushed to (listPassedVideos). --%>
<html>
<head><title>MAS - 审核通过的视频</title></head>
<body>
<h1>审核通过的视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="post" action="<c:url value='/console/video/check.do?method=batchDeleteVideos'/>">
	<c:set var="videos" value="${videoObjects.pageItems}"/>
	<%@ include file="/WEB-INF/jsps/console/video/videoTable.jspf" %>
	<input type="submit" value="删除所选到回收站"/>
</form>
<c:if test="${not empty targets}">
<form method="post" action="<c:url value='/console/video/main.do?method=push'/>">
	推送视频ID <input type="text" name="id" size="6"/> 到
	<select name="targetId"><c:forEach var="t" items="${targets}"><option value="${t.id}"><c:out value="${t.name}"/></option></c:forEach></select>
	<input type="submit" value="推送"/>
</form>
</c:if>
<p><a href="<c:url value='/console/video/check.do?method=list'/>">待审视频</a>
	| <a href="<c:url value='/console/video/main.do?method=list'/>">视频列表</a></p>
</body>
</html>
