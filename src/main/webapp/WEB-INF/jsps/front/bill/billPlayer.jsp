<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- BillAction.billPlayer, publishedbillPlayer (console and front): player, bill, videosInBill, playVideo, thumb,
     advertise. --%>
<html>
<head><title><c:out value="${bill.name}"/></title></head>
<body>
<h2>节目单：<c:out value="${bill.name}"/></h2>
<c:set var="listUrl" value="/front/bill/main.do?method=billList&id=${bill.id}"/>
<%@ include file="/WEB-INF/jsps/front/listPlayer.jspf" %>
<ol><c:forEach var="v" items="${videosInBill}">
	<c:if test="${not empty v}"><li><a href="<c:url value='/front/bill/main.do?method=publishedbillPlayer&billId=${bill.id}&currentId=${v.id}'/>"><c:out value="${v.title}"/></a></li></c:if>
</c:forEach></ol>
</body>
</html>
