<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front LiveFrontAction.list (?id= of the live shown; ?dateLong=yyyy-MM-dd for the lives from that day on):
     videoObjects = PagedList<PublishedLive>, publishedLive, hasRelatedVideo (filler is playing for it). --%>
<html>
<head><title>直播</title></head>
<body>
<h1>直播</h1>
<c:if test="${not empty publishedLive}"><p>正在看：<a href="<c:url value='/front/live/main.do?method=exLive&id=${publishedLive.id}'/>"><c:out value="${publishedLive.title}"/></a>
	<c:if test="${hasRelatedVideo}">（垫播中）</c:if></p></c:if>
<ul>
	<c:forEach var="l" items="${videoObjects.pageItems}">
		<li><a href="<c:url value='/front/live/main.do?method=detail&id=${l.id}'/>"><c:out value="${l.title}"/></a>
			<c:out value="${l.startTimeStr}"/> - <c:out value="${l.endTimeStr}"/> <c:out value="${l.liveStatus.description}"/></li>
	</c:forEach>
</ul>
<p><a href="<c:url value='/front/index.do'/>">首页</a></p>
</body>
</html>
