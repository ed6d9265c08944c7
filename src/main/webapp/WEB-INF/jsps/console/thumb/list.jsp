<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ThumbAction.list (?videoId=), rePublishThumb, ThumbFormAction: videoObjects = PagedList<Thumb>; thumb = the one just saved. --%>
<html>
<head><title>MAS - 缩略图</title></head>
<body>
<h1>缩略图</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>视频</th><th>文件</th><th>大小</th><th>已发布</th><th></th></tr>
	<c:forEach var="t" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${t.id}"/></td><td><c:out value="${t.videoId}"/></td><td><c:out value="${t.subPath}"/><c:out value="${t.fileName}"/></td>
			<td><c:out value="${t.size}"/></td><td><c:out value="${t.published}"/></td>
			<td><a href="<c:url value='/console/thumb/edit.do?id=${t.id}'/>">修改</a>
				<a href="<c:url value='/console/thumb/main.do?method=rePublishThumb&id=${t.videoId}'/>">重新发布</a>
				<a href="<c:url value='/console/thumb/main.do?method=delete&id=${t.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/thumb/main.do?method=list&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/thumb/main.do?method=list&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
