<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SegmentAction.list: videoObjects = PagedList<Segment> (ordered by video and group; filter ?groupId=, ?parentVideoId=). --%>
<html>
<head><title>MAS - 片段</title></head>
<body>
<h1>片段</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>视频</th><th>片段组</th><th></th></tr>
	<c:forEach var="s" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${s.id}"/></td><td><c:out value="${s.title}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=clip&parentVideoId=${s.parentVideoId}'/>"><c:out value="${s.parentVideoId}"/></a></td>
			<td><c:out value="${s.groupId}"/></td>
			<td><a href="<c:url value='/console/segment/main.do?method=detail&id=${s.id}'/>">详情</a>
				<a href="<c:url value='/console/segment/edit.do?id=${s.id}'/>">修改</a>
				<a href="<c:url value='/console/segment/main.do?method=delete&id=${s.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/segment/main.do?method=list&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/segment/main.do?method=list&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
