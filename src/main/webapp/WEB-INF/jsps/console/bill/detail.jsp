<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- BillAction.detail, detailAll, detailAllForUser: videoObject = Bill, videosInBill (detailAll). --%>
<c:set var="b" value="${videoObject}"/>
<html>
<head><title>MAS - 节目单</title></head>
<body>
<h1>节目单：<c:out value="${b.name}"/></h1>
<p>状态：<c:out value="${b.status}"/> 创建人：<c:out value="${b.createdUser}"/> 简介：<c:out value="${b.summary}"/></p>
<ol><c:forEach var="v" items="${videosInBill}">
	<li><a href="<c:url value='/console/bill/main.do?method=playBill&id=${v.id}&billId=${b.id}'/>"><c:out value="${v.title}"/></a></li>
</c:forEach></ol>
<p><a href="<c:url value='/console/bill/video.do?method=updateVideosEntry&id=${b.id}'/>">选择视频</a>
	| <a href="<c:url value='/console/bill/main.do?method=list'/>">节目单列表</a></p>
</body>
</html>
