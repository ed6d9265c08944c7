<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LiveAction.publishByFlex (?id=): videoObject = the PublishedLive, still to come or playing. --%>
<html>
<head><title>MAS - 直播发布</title></head>
<body>
<h1>直播：<c:out value="${videoObject.title}"/></h1>
<p>流名称 <c:out value="${videoObject.name}"/>，<c:out value="${videoObject.startTimeStr}"/> 至 <c:out value="${videoObject.endTimeStr}"/>，
	状态 <c:out value="${videoObject.liveStatus}"/></p>
<p><a href="<c:url value='/front/live/main.do?method=exLive&id=${videoObject.id}'/>">播放</a>
	| <a href="<c:url value='/console/live/main.do?method=listPublished'/>">已发布的直播</a></p>
</body>
</html>
