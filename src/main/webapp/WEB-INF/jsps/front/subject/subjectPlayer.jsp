<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SubjectAction.subjectPlayer (console and front): player, subject, videosInSubject, playVideo, thumb, advertise. --%>
<html>
<head><title><c:out value="${subject.name}"/></title></head>
<body>
<h2>专题：<c:out value="${subject.name}"/></h2>
<c:set var="listUrl" value="/front/subject/main.do?method=subjectList&id=${subject.id}"/>
<%@ include file="/WEB-INF/jsps/front/listPlayer.jspf" %>
<ol><c:forEach var="v" items="${videosInSubject}">
	<li><a href="<c:url value='/front/subject/main.do?method=subjectPlayer&subjectId=${subject.id}&currentId=${v.id}'/>"><c:out value="${v.title}"/></a></li>
</c:forEach></ol>
</body>
</html>
