<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front SubjectAction.playSubject and playAll: videoObject = the PublishedVideo to play, subject, videosInSubject
     (none when the subject is gone or empty). --%>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/> - <c:out value="${subject.name}"/></title></head>
<body>
<jsp:include page="/front/head.do"/>
<c:choose>
	<c:when test="${empty videoObject}"><p>此专题没有可播放的视频</p></c:when>
	<c:otherwise>
		<h2><c:out value="${subject.name}"/>：<c:out value="${videoObject.title}"/></h2>
		<div id="player" data-video="${videoObject.id}" data-list="<c:url value='/front/subject/main.do?method=subjectList&id=${subject.id}'/>"></div>
		<ol><c:forEach var="v" items="${videosInSubject}">
			<li><a href="<c:url value='/front/subject/main.do?method=playSubject&id=${v.id}&subjectId=${subject.id}'/>"><c:out value="${v.title}"/></a></li>
		</c:forEach></ol>
	</c:otherwise>
</c:choose>
<p><a href="<c:url value='/front/subject/main.do?method=list'/>">专题</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
