<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.pagedRecycles: videoObjects = PagedList<Recycle> (deleted videos), languages, errMsg. --%>
<html>
<head><title>MAS - 回收站</title></head>
<body>
<h1>回收站</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="post" action="<c:url value='/console/video/main.do'/>">
<table border="1">
	<tr><th></th><th>ID</th><th>标题</th><th>分类</th><th>删除者</th><th></th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr>
			<td><input type="checkbox" name="masid" value="${v.id}"/></td>
			<td><c:out value="${v.id}"/></td>
			<td><c:out value="${v.title}"/></td>
			<td><c:out value="${v.categoryName}"/></td>
			<td><c:out value="${v.lastModifiedUser}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=detail4Recycle&id=${v.id}'/>">详情</a>
				<a href="<c:url value='/console/video/main.do?method=restoreMASVideo&id=${v.id}'/>">恢复</a>
				<a href="<c:url value='/console/video/main.do?method=clearRecycle&id=${v.id}'/>">彻底删除</a></td>
		</tr>
	</c:forEach>
</table>
<button type="submit" name="method" value="batchRestoreVideos">恢复所选</button>
<button type="submit" name="method" value="batchClearVideos">彻底删除所选</button>
</form>
<c:set var="pageUrl" value="/console/video/main.do?method=pagedRecycles"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/video/main.do?method=list'/>">视频列表</a></p>
</body>
</html>
