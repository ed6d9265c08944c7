<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front SubjectAction.listVideos: subject, list = its published videos. --%>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/> - <c:out value="${subject.name}"/></title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>专题：<c:out value="${subject.name}"/></h2>
<ol><c:forEach var="v" items="${list}">
	<li><a href="<c:url value='/front/subject/main.do?method=playSubject&id=${v.id}&subjectId=${subject.id}'/>"><c:out value="${v.title}"/></a></li>
</c:forEach></ol>
<p><a href="<c:url value='/front/subject/main.do?method=playAll&subjectId=${subject.id}'/>">全部播放</a>
	| <a href="<c:url value='/front/subject/main.do?method=list'/>">专题</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
