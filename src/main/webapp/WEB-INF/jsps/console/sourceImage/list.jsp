<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SourceImageAction.list: videoObjects = PagedList<SourceImage>. upload (field uf) answers JSON. --%>
<html>
<head><title>MAS - 源图片</title></head>
<body>
<h1>源图片</h1>
<form method="post" enctype="multipart/form-data" action="<c:url value='/console/sourceImage/main.do?method=upload'/>">
	上传图片：<input type="file" name="uf"/> <input type="submit" value="上传"/>
</form>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>原文件名</th><th>存储文件</th><th>大小</th><th>分类</th><th></th></tr>
	<c:forEach var="i" items="${videoObjects.pageItems}">
		<tr>
			<td><c:out value="${i.id}"/></td>
			<td><c:out value="${i.title}"/></td>
			<td><c:out value="${i.originName}"/></td>
			<td><c:out value="${i.subPath}${i.fileName}"/></td>
			<td><c:out value="${i.size}"/></td>
			<td><c:out value="${i.categoryNameOnCreated}"/></td>
			<td><a href="<c:url value='/console/sourceImage/edit.do?element.id=${i.id}'/>">编辑</a></td>
		</tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/sourceImage/main.do?method=list&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/sourceImage/main.do?method=list&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
