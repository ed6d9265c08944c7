<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SubjectAction.playSubject / playAll: videoObject = the PublishedVideo to play, videosInSubject, subject. --%>
<html>
<head><title>MAS - 播放专题</title></head>
<body>
<h1>专题 <c:out value="${subject.name}"/>：<c:out value="${videoObject.title}"/></h1>
<div id="player" data-video="${videoObject.id}"
	data-list="<c:url value='/front/subject/main.do?method=subjectList&id=${subject.id}'/>"></div>
<ol><c:forEach var="v" items="${videosInSubject}">
	<li><a href="<c:url value='/console/subject/main.do?method=playSubject&id=${v.id}&subjectId=${subject.id}'/>"><c:out value="${v.title}"/></a></li>
</c:forEach></ol>
<p><a href="<c:url value='/console/subject/main.do?method=list'/>">专题列表</a></p>
</body>
</html>
