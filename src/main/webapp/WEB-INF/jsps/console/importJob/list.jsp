<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ImportJobAction.list: videoObjects = PagedList<ImportJob> (a finished job is removed by the processor); errMsg. --%>
<html>
<head><title>MAS - 导入任务</title></head>
<body>
<h1>导入任务</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>位置</th><th>状态</th><th>文件</th><th>已导入</th><th>失败次数</th><th>失败信息</th><th></th></tr>
	<c:forEach var="j" items="${videoObjects.pageItems}">
		<tr>
			<td><c:out value="${j.id}"/></td>
			<td><c:out value="${j.url}"/></td>
			<td><c:out value="${j.statusString}"/></td>
			<td><c:out value="${j.totalFileCount}"/></td>
			<td><c:out value="${j.importedFileCount}"/></td>
			<td><c:out value="${j.failCount}"/></td>
			<td><c:out value="${j.failInfo}"/></td>
			<td><a href="<c:url value='/console/importJob/main.do?method=detail&id=${j.id}'/>">详情</a>
				<a href="<c:url value='/console/importJob/main.do?method=reset&id=${j.id}'/>">重置</a>
				<a href="<c:url value='/console/importJob/main.do?method=delete&id=${j.id}'/>">删除</a></td>
		</tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/importJob/main.do?method=list&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/importJob/main.do?method=list&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/importJob/main.do?method=pagedImportRecords'/>">导入位置</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
