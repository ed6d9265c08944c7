<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listUploading: videoObjects = PagedList<Uploading>, the chunked uploads not finished yet. --%>
<html>
<head><title>MAS - 未完成的上传</title></head>
<body>
<h1>未完成的上传</h1>
<table border="1">
	<tr><th>ID</th><th>用户</th><th>文件</th><th>类型</th><th>大小</th><th>已上传</th><th>IP</th><th></th></tr>
	<c:forEach var="u" items="${videoObjects.pageItems}">
		<tr>
			<td><c:out value="${u.id}"/></td>
			<td><c:out value="${u.userId}"/></td>
			<td><c:out value="${u.fileName}"/></td>
			<td><c:out value="${u.fileType}"/></td>
			<td><c:out value="${u.fileSize}"/></td>
			<td><c:out value="${u.uploadedBytes}"/></td>
			<td><c:out value="${u.ip}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=deleteUploading&id=${u.id}'/>">删除</a></td>
		</tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/video/sourceVideo.do?method=list'/>">源视频列表</a></p>
</body>
</html>
