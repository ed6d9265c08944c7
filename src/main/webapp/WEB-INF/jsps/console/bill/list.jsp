<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- BillAction.list (?status=CHECK_WAIT|CHECK_PASS|CHECK_UNPASS), listBills, listPassedBills, listUnpassedBills and the
     multi review: videoObjects = PagedList<Bill>; errMsg. --%>
<html>
<head><title>MAS - 节目单</title></head>
<body>
<h1>节目单</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p><a href="<c:url value='/console/bill/main.do?method=listBills'/>">待审核</a> | <a href="<c:url value='/console/bill/main.do?method=listPassedBills'/>">已通过</a>
	| <a href="<c:url value='/console/bill/main.do?method=listUnpassedBills'/>">未通过</a> | <a href="<c:url value='/console/bill/main.do?method=list'/>">全部</a></p>
<form method="post" action="<c:url value='/console/bill/main.do'/>">
<table border="1">
	<tr><th></th><th>ID</th><th>名称</th><th>创建人</th><th>视频数</th><th>状态</th><th></th></tr>
	<c:forEach var="b" items="${videoObjects.pageItems}">
		<tr><td><input type="checkbox" name="checkbox" value="${b.id}"/></td><td><c:out value="${b.id}"/></td><td><c:out value="${b.name}"/></td>
			<td><c:out value="${b.createdUser}"/></td><td><c:out value="${b.videosTotal}"/></td><td><c:out value="${b.status}"/></td>
			<td><a href="<c:url value='/console/bill/main.do?method=detailAll&id=${b.id}'/>">详情</a>
				<a href="<c:url value='/console/bill/edit.do?id=${b.id}'/>">修改</a>
				<a href="<c:url value='/console/bill/video.do?method=updateVideosEntry&id=${b.id}'/>">选择视频</a>
				<a href="<c:url value='/console/bill/main.do?method=playAll&billId=${b.id}'/>">播放</a>
				<a href="<c:url value='/console/bill/main.do?method=billPlayer&billId=${b.id}'/>">播放器</a>
				<a href="<c:url value='/console/bill/main.do?method=checkPass&id=${b.id}'/>">通过</a>
				<a href="<c:url value='/console/bill/main.do?method=checkForbid&id=${b.id}'/>">不通过</a>
				<a href="<c:url value='/console/bill/main.do?method=checkForbid&option=undo&id=${b.id}'/>">撤回</a>
				<a href="<c:url value='/console/bill/main.do?method=delete&id=${b.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<button type="submit" name="method" value="checkMultiPass">通过所选</button>
<button type="submit" name="method" value="checkMultiForbid">不通过所选</button>
</form>
<c:set var="pageUrl" value="/console/bill/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/bill/edit.do'/>">新建节目单</a> | <a href="<c:url value='/console/bill/autoEdit.do'/>">按名称自动建节目单</a>
	| <a href="<c:url value='/console/bill/video.do?method=listBillVideos'/>">节目单中的视频</a>
	| <a href="<c:url value='/console/bill/main.do?method=userList'/>">我的节目单</a></p>
</body>
</html>
