<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VODAction.play (the play is counted): videoObject = the MASVideo, with its player. --%>
<html>
<head><title><c:out value="${videoObject.title}"/></title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2><c:out value="${videoObject.title}"/></h2>
<c:set var="vid" value="${videoObject.id}"/>
<%@ include file="/WEB-INF/jsps/front/player.jspf" %>
<p>播放 <c:out value="${videoObject.playCount}"/> 次 | <c:out value="${videoObject.intro}"/></p>
<p><a href="<c:url value='/front/video/main.do?method=detail4Front&id=${videoObject.id}'/>">视频页</a>
	| <a href="<c:url value='/front/vod/main.do?method=newList'/>">点播</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
