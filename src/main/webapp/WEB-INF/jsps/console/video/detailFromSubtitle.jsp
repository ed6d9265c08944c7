<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.detailFromSubtitle (?id=, ?i=<index in the search result list of the session>): videoObject, thumb, startTime, endTime, subtitle (the keyword), json; the player is a blank placeholder. --%>
<html>
<head><title>MAS - 字幕检索结果</title></head>
<body>
<h1>字幕检索结果</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>视频：<c:out value="${videoObject.title}"/>，封面：<c:out value="${thumb.fileName}"/></p>
<p>关键词 <c:out value="${subtitle}"/>：<c:out value="${startTime}"/> - <c:out value="${endTime}"/></p>
<div id="player" data-streams="<c:out value='${json}'/>"></div>
<p><a href="<c:url value='/console/video/main.do?method=listSubtitle&id=${videoObject.id}'/>">视频字幕</a></p>
</body>
</html>
