<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- BillAutoFormAction when saved: videoObject = the new Bill, list = published videos whose title holds its name. --%>
<c:set var="b" value="${videoObject}"/>
<c:set var="candidates" value="${list}"/>
<c:set var="chosen" value="${list}"/>
<html>
<head><title>MAS - 节目单的视频</title></head>
<body>
<h1>节目单 <c:out value="${b.name}"/>：标题相符的视频</h1>
<%@ include file="videoPick.jspf" %>
<p><a href="<c:url value='/console/bill/main.do?method=list'/>">节目单列表</a></p>
</body>
</html>
