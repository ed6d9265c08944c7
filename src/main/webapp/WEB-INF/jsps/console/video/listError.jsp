<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listPlayError (?id= of the video): videoObjects = PagedList<VideoPlayerError>. --%>
<html>
<head><title>MAS - 播放错误</title></head>
<body>
<h1>播放错误</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>视频</th><th>错误码</th><th>客户端</th><th>IP</th></tr>
	<c:forEach var="e" items="${videoObjects.pageItems}"><tr><td><c:out value="${e.id}"/></td><td><c:out value="${e.videoId}"/></td><td><c:out value="${e.fmsCode}"/></td><td><c:out value="${e.clientId}"/></td><td><c:out value="${e.ip}"/></td></tr></c:forEach>
</table>
<c:set var="pageUrl" value="/console/video/main.do?method=listPlayError&id=${param.id}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
