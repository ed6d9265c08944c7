<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front VideoAction.detail4Front, detail4FrontSubject, detail4FrontTag (?id= or ?fileName= of WCM; seek=yes starts
     where the user's play record ends): videoObject = the PublishedVideo, streamUrl, player (default player config),
     playSkinUrl, playerLogoUrl, advertise, startTime, publishVideoList = the latest published videos; errorMsg when
     the video is not published. --%>
<html>
<head><title><c:out value="${videoObject.title}"/></title></head>
<body>
<jsp:include page="/front/head.do"/>
<c:choose>
	<c:when test="${not empty errorMsg}"><p><c:out value="${errorMsg}"/></p></c:when>
	<c:otherwise>
		<h2><c:out value="${videoObject.title}"/></h2>
		<c:set var="vid" value="${videoObject.id}"/>
		<%@ include file="/WEB-INF/jsps/front/player.jspf" %>
		<p><c:out value="${videoObject.categoryName}"/> | <c:out value="${videoObject.duration}"/>秒
			| 播放 <c:out value="${videoObject.playCount}"/> 次 | 评分 <c:out value="${videoObject.rank}"/></p>
		<p><c:out value="${videoObject.intro}"/></p>
		<c:set var="voteUrl" value="/front/video/main.do?id=${videoObject.id}&method="/>
		<p><a href="<c:url value='${voteUrl}increaseDingTimes'/>">顶</a> <c:out value="${videoObject.dingTimes}"/>
			| <a href="<c:url value='${voteUrl}increaseCaiTimes'/>">踩</a> <c:out value="${videoObject.caiTimes}"/>
			| 评分 <c:forEach var="s" begin="1" end="5"><a href="<c:url value='${voteUrl}grade4Video&score=${s}'/>">${s}</a> </c:forEach></p>
		<p><a href="<c:url value='/front/vod/main.do?method=play&id=${videoObject.id}'/>">点播</a>
			| <a href="<c:url value='${voteUrl}pagedPVideoByTags'/>">相关视频</a>
			| <a href="<c:url value='/front/exPlay/id_${videoObject.id}'/>">外部播放</a>
			| <a href="<c:url value='/front/video/report.do?id=${videoObject.id}'/>">举报</a></p>
	</c:otherwise>
</c:choose>
<h3>最新视频</h3>
<c:set var="videos" value="${publishVideoList.pageItems}"/>
<%@ include file="/WEB-INF/jsps/front/videoList.jspf" %>
<jsp:include page="/front/foot.do"/>
</body>
</html>
