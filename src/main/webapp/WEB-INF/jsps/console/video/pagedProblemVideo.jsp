<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.pagedProblemVideos: videoObjects = PagedList<MASVideo> whose processing failed or warned. --%>
<html>
<head><title>MAS - 出错视频</title></head>
<body>
<h1>出错视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>状态</th><th>加工状态</th><th>说明</th><th></th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${v.id}"/></td><td><a href="<c:url value='/console/video/main.do?method=detail&id=${v.id}'/>"><c:out value="${v.title}"/></a></td>
			<td><c:out value="${v.statusText}"/></td><td><c:out value="${v.processStatusName}"/></td><td><c:out value="${v.statusDetail}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=resetStatusToNew&id=${v.id}'/>">重置为新视频</a>
				<a href="<c:url value='/console/video/main.do?method=retranscode&id=${v.id}'/>">重新转码</a>
				<a href="<c:url value='/console/video/main.do?method=deleteProblemVideo&id=${v.id}'/>">删除</a></td>
		</tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/video/main.do?method=pagedProblemVideos&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/video/main.do?method=pagedProblemVideos&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
