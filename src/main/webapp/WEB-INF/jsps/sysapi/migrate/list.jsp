<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- MigrateAction.list: videoObjects = PagedList<MigratingVideo>, app = an enabled consumer push target (or none).
     A record's sourceVideoId is 0 while waiting, -1 when its location is gone, -2 when it failed. --%>
<html>
<head><title>MAS - 第三方视频迁移</title></head>
<body>
<h1>第三方视频迁移</h1>
<p>接收系统：<c:out value="${empty app ? '无' : app.name}"/></p>
<table border="1">
	<tr><th>ID</th><th>位置</th><th>文件</th><th>大小</th><th>分类</th><th>源视频</th></tr>
	<c:forEach var="m" items="${videoObjects.pageItems}">
		<tr>
			<td><c:out value="${m.id}"/></td>
			<td><c:out value="${m.importRecordId}"/></td>
			<td><c:out value="${m.originFilePath}"/></td>
			<td><c:out value="${m.totalBytes}"/></td>
			<td><c:out value="${m.categoryId}"/></td>
			<td><c:out value="${m.waiting ? '待迁移' : m.sourceVideoId}"/></td>
		</tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/sysapi/migrate/main.do?method=list&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/sysapi/migrate/main.do?method=list&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
</body>
</html>
