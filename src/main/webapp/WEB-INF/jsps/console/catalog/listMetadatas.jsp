<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CatalogMetadataAction.listMetadatas: videoObjects = PagedList<CatalogMetadata> (the catalogue fields; the built-in
     ones are added when there are fewer than five), errMsg (from generateVideoJsp). --%>
<html>
<head><title>MAS - 编目字段</title></head>
<body>
<h1>编目字段</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>字段</th><th>说明</th><th>可选值</th></tr>
	<c:forEach var="m" items="${videoObjects.pageItems}">
		<tr><td><a href="<c:url value='/console/catalog/metadata.do?method=detail&id=${m.id}'/>"><c:out value="${m.id}"/></a></td>
			<td><c:out value="${m.fieldName}"/></td><td><c:out value="${m.fieldDes}"/></td><td><c:out value="${m.values}"/></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/catalog/metadata.do?method=generateVideoJsp'/>">按字段重新生成编目表单和列表</a>
	| <a href="<c:url value='/console/catalog/main.do?method=list'/>">编目列表</a></p>
</body>
</html>
