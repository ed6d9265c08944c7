<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front BillAction.playAll (bill = PublishedBill, the player takes its list from billList), playBill and
     userPlayAll (videoObject = the PublishedVideo to play, videosInBill). --%>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/> - <c:out value="${bill.name}"/></title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>节目单：<c:out value="${bill.name}"/><c:if test="${not empty videoObject}">：<c:out value="${videoObject.title}"/></c:if></h2>
<div id="player" data-video="${videoObject.id}" data-list="<c:url value='/front/bill/main.do?method=billList&id=${bill.id}'/>"></div>
<ol><c:forEach var="v" items="${videosInBill}">
	<li><a href="<c:url value='/front/bill/main.do?method=playBill&id=${v.id}&billId=${bill.id}'/>"><c:out value="${v.title}"/></a></li>
</c:forEach></ol>
<p><a href="<c:url value='/front/bill/main.do?method=list'/>">节目单</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
