<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.calbedor.mam.view.util.RequestTranslator" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- listVideoCatalogs.jsp is written from listVideoCatalogs.html by CatalogService.generateVideoJsp (the catalogue
     fields' page): one search option per catalogue field (CatalogMetadata) in the sField select; edit the .html.
     VideoCatalogAction.list: videoObjects = PagedList<VideoCatalog>; sField/sOpr/sWord search a field. --%>
<html>
<head><title>MAS - 编目</title></head>
<body>
<h1>编目</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="get" action="<c:url value='/console/catalog/main.do'/>">
	<input type="hidden" name="method" value="list"/>
	<input type="hidden" name="sOpr" value="like"/>
	<select name="sField" id="queryElements">
<option value="publisher"<%= RequestTranslator.isSearchField(request, "publisher") ? "selected" : ""%>>出版者</option><br>
<option value="source"<%= RequestTranslator.isSearchField(request, "source") ? "selected" : ""%>>来源</option><br>
<option value="description"<%= RequestTranslator.isSearchField(request, "description") ? "selected" : ""%>>说明</option><br>
<option value="title"<%= RequestTranslator.isSearchField(request, "title") ? "selected" : ""%>>标题</option><br>
<option value="identifier"<%= RequestTranslator.isSearchField(request, "identifier") ? "selected" : ""%>>关键词</option><br>
<option value="language"<%= RequestTranslator.isSearchField(request, "language") ? "selected" : ""%>>语言</option><br>
<option value="area"<%= RequestTranslator.isSearchField(request, "area") ? "selected" : ""%>>地区</option><br>
	<option value="videoId"<%= RequestTranslator.isSearchField(request, "videoId") ? "selected" : ""%>>视频ID</option>
	</select>
	<input type="text" name="sWord" value="<c:out value='${param.sWord}'/>"/>
	<input type="submit" value="检索"/>
</form>
<table border="1">
	<tr><th>ID</th><th>视频</th><th>标题</th><th></th></tr>
	<c:forEach var="vc" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${vc.id}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=detail&id=${vc.videoId}'/>"><c:out value="${vc.videoId}"/></a></td>
			<td><c:out value="${vc.title}"/></td>
			<td><a href="<c:url value='/console/catalog/edit.do?id=${vc.id}'/>">编辑</a>
				<a href="<c:url value='/console/catalog/main.do?method=deleteVideoCatalog&id=${vc.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 条
	| <a href="<c:url value='/console/catalog/metadata.do?method=listMetadatas'/>">编目字段</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
