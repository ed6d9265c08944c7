<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ImportJobAction.detailImportRecord: videoObject = ImportRecord (an import location). --%>
<html>
<head><title>MAS - 导入位置</title></head>
<body>
<h1>导入位置 <c:out value="${videoObject.id}"/></h1>
<table border="1">
	<tr><td>类型</td><td><c:out value="${videoObject.dirType}"/></td></tr>
	<tr><td>地址</td><td><c:out value="${videoObject.url}"/></td></tr>
	<tr><td>目录</td><td><c:out value="${videoObject.directory}"/></td></tr>
	<tr><td>编码</td><td><c:out value="${videoObject.controlEncoding}"/></td></tr>
</table>
<p><a href="<c:url value='/console/importJob/main.do?method=previewFiles&positionId=${videoObject.id}'/>">查看文件</a>
	| <a href="<c:url value='/console/importJob/edit.do?element.importRecordId=${videoObject.id}'/>">新建导入任务</a>
	| <a href="<c:url value='/console/importRecord/edit.do?id=${videoObject.id}'/>">修改</a>
	| <a href="<c:url value='/console/importJob/main.do?method=pagedImportRecords'/>">导入位置</a></p>
</body>
</html>
