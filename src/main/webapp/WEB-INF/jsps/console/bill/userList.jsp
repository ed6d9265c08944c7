<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- BillAction.userList: list = PagedList<Bill> of the user's passed bills, user, videoCount, billName, sWord. --%>
<html>
<head><title>MAS - 我的节目单</title></head>
<body>
<h1><c:out value="${user.name}"/> 的节目单</h1>
<p>系统视频数：<c:out value="${videoCount}"/></p>
<ul><c:forEach var="b" items="${list.pageItems}">
	<li><a href="<c:url value='/console/bill/main.do?method=detailAllForUser&id=${b.id}'/>"><c:out value="${b.name}"/></a>
		<a href="<c:url value='/console/bill/main.do?method=playAll4My&billId=${b.id}'/>">播放</a></li>
</c:forEach></ul>
<p><a href="<c:url value='/console/bill/main.do?method=list'/>">节目单列表</a></p>
</body>
</html>
