<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SubjectAutoFormAction when saved: videoObject = the new Subject, list = published videos whose title holds its
     name. --%>
<c:set var="s" value="${videoObject}"/>
<c:set var="candidates" value="${list}"/>
<c:set var="chosen" value="${list}"/>
<html>
<head><title>MAS - 专题的视频</title></head>
<body>
<h1>专题 <c:out value="${s.name}"/>：标题相符的视频</h1>
<%@ include file="videoPick.jspf" %>
<p><a href="<c:url value='/console/subject/main.do?method=list'/>">专题列表</a></p>
</body>
</html>
