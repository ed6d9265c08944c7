<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ImportJobAction.detail: videoObject = ImportJob. --%>
<html>
<head><title>MAS - 导入任务详情</title></head>
<body>
<h1>导入任务 <c:out value="${videoObject.id}"/></h1>
<c:if test="${empty videoObject}"><p>此导入任务已由系统自动执行结束</p></c:if>
<table border="1">
	<tr><td>位置</td><td><c:out value="${videoObject.importRecordId}"/>：<c:out value="${videoObject.url}"/></td></tr>
	<tr><td>方式</td><td><c:out value="${videoObject.fresh ? '全新' : '增量'}"/></td></tr>
	<tr><td>分类</td><td><c:out value="${videoObject.categoryId}"/></td></tr>
	<tr><td>状态</td><td><c:out value="${videoObject.statusString}"/> (<c:out value="${videoObject.percentage}"/>%)</td></tr>
	<tr><td>文件</td><td><c:out value="${videoObject.importedFileCount}"/> / <c:out value="${videoObject.totalFileCount}"/></td></tr>
	<tr><td>字节</td><td><c:out value="${videoObject.importedBytes}"/> / <c:out value="${videoObject.totalBytes}"/></td></tr>
	<tr><td>失败</td><td><c:out value="${videoObject.failCount}"/> <c:out value="${videoObject.failInfo}"/></td></tr>
</table>
<p><a href="<c:url value='/console/importJob/main.do?method=list'/>">导入任务</a></p>
</body>
</html>
