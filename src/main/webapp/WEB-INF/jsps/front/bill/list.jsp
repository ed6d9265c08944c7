<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front BillAction.list: videoObjects = PagedList<PublishedBill> (bills that passed review). --%>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/> - 节目单</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>节目单</h2>
<ul><c:forEach var="b" items="${videoObjects.pageItems}">
	<li><a href="<c:url value='/front/bill/main.do?method=listVideos&id=${b.id}'/>"><c:out value="${b.name}"/></a>
		（<c:out value="${b.videosTotal}"/>个视频，<c:out value="${b.createdUser}"/>）
		<a href="<c:url value='/front/bill/main.do?method=playAll&billId=${b.id}'/>">播放</a>
		<a href="<c:url value='/front/bill/main.do?method=publishedbillPlayer&billId=${b.id}'/>">播放器</a></li>
</c:forEach></ul>
<c:set var="pageUrl" value="/front/bill/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<c:if test="${not empty sessionScope.currentUser}"><p><a href="<c:url value='/front/bill/edit.do'/>">新建我的节目单</a></p></c:if>
<jsp:include page="/front/foot.do"/>
</body>
</html>
