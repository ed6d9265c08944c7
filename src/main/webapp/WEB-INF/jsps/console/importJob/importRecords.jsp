<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ImportJobAction.pagedImportRecords: videoObjects = PagedList<ImportRecord> (import locations), isImportJob. --%>
<html>
<head><title>MAS - 导入位置</title></head>
<body>
<h1>导入位置</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>类型</th><th>地址</th><th></th></tr>
	<c:forEach var="r" items="${videoObjects.pageItems}">
		<tr>
			<td><c:out value="${r.id}"/></td>
			<td><c:out value="${r.dirType}"/></td>
			<td><c:out value="${r.url}"/></td>
			<td><a href="<c:url value='/console/importJob/main.do?method=detailImportRecord&id=${r.id}'/>">详情</a>
				<a href="<c:url value='/console/importJob/main.do?method=previewFiles&positionId=${r.id}'/>">查看文件</a>
				<a href="<c:url value='/console/importJob/edit.do?element.importRecordId=${r.id}'/>">导入</a>
				<a href="<c:url value='/console/importRecord/edit.do?id=${r.id}'/>">修改</a>
				<a href="<c:url value='/console/importJob/main.do?method=deleteImportRecord&id=${r.id}'/>">删除</a></td>
		</tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/importJob/main.do?method=pagedImportRecords&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/importJob/main.do?method=pagedImportRecords&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/importRecord/edit.do'/>">新建导入位置</a>
	| <a href="<c:url value='/console/importJob/main.do?method=list'/>">导入任务</a></p>
</body>
</html>
