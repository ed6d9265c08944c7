<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listRegion and openOrClose (type=region): videoObjects = PagedList<Region> (name, inUse). --%>
<html>
<head><title>MAS - 地区</title></head>
<body>
<h1>地区</h1>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>启用</th><th></th></tr>
	<c:forEach var="o" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${o.id}"/></td><td><c:out value="${o.name}"/></td><td><c:out value="${o.inUse}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=openOrClose&type=region&id=${o.id}&open=${!o.inUse}'/>">${o.inUse ? '停用' : '启用'}</a>
				<a href="<c:url value='/console/video/region.do?id=${o.id}'/>">编辑</a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/video/region.do'/>">添加地区</a> | <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
