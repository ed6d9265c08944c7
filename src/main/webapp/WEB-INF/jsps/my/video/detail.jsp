<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.detail4My and detail4User (/my/video/main.do?id=): videoObject = the PublishedVideo (none while it is
     not published), streamUrl, with its player. --%>
<html>
<head><title>我的视频</title></head>
<body>
<jsp:include page="/front/head.do"/>
<c:choose>
	<c:when test="${empty videoObject}"><p>视频尚未发布</p></c:when>
	<c:otherwise>
		<h2><c:out value="${videoObject.title}"/></h2>
		<c:set var="vid" value="${videoObject.id}"/>
		<%@ include file="/WEB-INF/jsps/front/player.jspf" %>
		<p>播放 <c:out value="${videoObject.playCount}"/> 次 | <c:out value="${videoObject.intro}"/></p>
	</c:otherwise>
</c:choose>
<p><a href="<c:url value='/my/video/main.do?method=listVideosByUser'/>">我的视频</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
