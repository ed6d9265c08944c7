<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CatalogMetadataAction.detail: videoObject = CatalogMetadata. --%>
<html>
<head><title>MAS - 编目字段</title></head>
<body>
<h1>编目字段 <c:out value="${videoObject.fieldName}"/></h1>
<table>
	<tr><td>说明</td><td><c:out value="${videoObject.fieldDes}"/></td></tr>
	<tr><td>类型</td><td><c:out value="${videoObject.type == 1 ? '整数' : '文本'}"/></td></tr>
	<tr><td>可选值</td><td><c:out value="${videoObject.values}"/></td></tr>
	<tr><td>标准</td><td><c:out value="${videoObject.stdid}"/></td></tr>
</table>
<p><a href="<c:url value='/console/catalog/metadata.do?method=listMetadatas'/>">编目字段</a></p>
</body>
</html>
