<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SourceVideoAction.list: videoObjects = PagedList<SourceVideo> (filters mediaType, createdManner); errMsg. --%>
<html>
<head><title>MAS - 源视频</title></head>
<body>
<h1>源视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="post" enctype="multipart/form-data" action="<c:url value='/console/video/sourceVideo.do?method=upload'/>">
	上传视频：<input type="file" name="uf"/> <input type="submit" value="上传"/>
</form>
<p><a href="<c:url value='/console/video/sourceVideo.do?method=uploadHtml5'/>">分块上传</a>
	| <a href="<c:url value='/console/video/sourceVideo.do?method=batchUpload'/>">批量入库</a>
	| <a href="<c:url value='/console/video/main.do?method=listUploading'/>">未完成的上传</a></p>
<form method="post" action="<c:url value='/console/video/sourceVideo.do?method=deleteSrcs'/>">
<table border="1">
	<tr><th></th><th>ID</th><th>标题</th><th>原文件名</th><th>方式</th><th>时长(秒)</th><th>尺寸</th><th>大小</th><th>状态</th><th></th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr>
			<td><input type="checkbox" name="checkbox" value="${v.id}"/></td>
			<td><c:out value="${v.id}"/></td>
			<td><c:out value="${v.title}"/></td>
			<td><c:out value="${v.originName}"/></td>
			<td><c:out value="${v.createdManner}"/></td>
			<td><c:out value="${v.duration}"/></td>
			<td><c:out value="${v.width}x${v.height}"/></td>
			<td><c:out value="${v.size}"/></td>
			<td><c:out value="${v.status}"/></td>
			<td><a href="<c:url value='/console/video/sourceVideo.do?method=detail&id=${v.id}'/>">详情</a>
				<a href="<c:url value='/console/video/addNew.do?element.id=${v.id}'/>">生成视频</a>
				<a href="<c:url value='/console/video/sourceVideo.do?method=delete&id=${v.id}'/>">删除</a></td>
		</tr>
	</c:forEach>
</table>
<input type="submit" value="删除所选"/>
</form>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个，第 <c:out value="${videoObjects.pageIndex + 1}"/> / <c:out value="${videoObjects.totalPageCount}"/> 页
	<a href="<c:url value='/console/video/sourceVideo.do?method=list&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/video/sourceVideo.do?method=list&pageNo=${videoObjects.nextPage}'/>">下一页</a>
</p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
