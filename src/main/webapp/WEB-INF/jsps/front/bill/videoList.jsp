<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front BillAction.listVideos: publishedBill, list = its videos. --%>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/> - <c:out value="${publishedBill.name}"/></title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>节目单：<c:out value="${publishedBill.name}"/></h2>
<p><c:out value="${publishedBill.summary}"/></p>
<ol><c:forEach var="v" items="${list}">
	<li><a href="<c:url value='/front/bill/main.do?method=publishedbillPlayer&billId=${publishedBill.id}&currentId=${v.id}'/>"><c:out value="${v.title}"/></a></li>
</c:forEach></ol>
<p><a href="<c:url value='/front/bill/main.do?method=playAll&billId=${publishedBill.id}'/>">全部播放</a>
	| <a href="<c:url value='/front/bill/main.do?method=list'/>">节目单</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
