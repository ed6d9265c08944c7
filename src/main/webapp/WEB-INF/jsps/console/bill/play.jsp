<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- BillAction.playBill, playAll (and the 4My ones): videoObject = the PublishedVideo to play, videosInBill, bill. --%>
<html>
<head><title>MAS - 播放节目单</title></head>
<body>
<h1>节目单 <c:out value="${bill.name}"/>：<c:out value="${videoObject.title}"/></h1>
<div id="player" data-video="${videoObject.id}" data-list="<c:url value='/front/bill/main.do?method=billList&id=${bill.id}'/>"></div>
<ol><c:forEach var="v" items="${videosInBill}">
	<li><a href="<c:url value='/console/bill/main.do?method=playBill&id=${v.id}&billId=${bill.id}'/>"><c:out value="${v.title}"/></a></li>
</c:forEach></ol>
<p><a href="<c:url value='/console/bill/main.do?method=list'/>">节目单列表</a></p>
</body>
</html>
