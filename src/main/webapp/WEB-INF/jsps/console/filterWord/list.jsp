<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- FilterWordAction.list and listByGroup (?id=<group id>; groupId): videoObjects = PagedList<FilterWord>; errMsg. --%>
<html>
<head><title>MAS - 敏感词</title></head>
<body>
<h1>敏感词</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="post" action="<c:url value='/console/filterWord/main.do'/>">
	<input type="hidden" name="method" value="deleteFilterWords"/>
	<table border="1">
		<tr><th></th><th>ID</th><th>词</th><th>组</th><th></th></tr>
		<c:forEach var="w" items="${videoObjects.pageItems}">
			<tr><td><input type="checkbox" name="id" value="${w.id}"/></td><td><c:out value="${w.id}"/></td><td><c:out value="${w.name}"/></td>
				<td><c:out value="${w.groupName}"/></td>
				<td><a href="<c:url value='/console/filterWord/main.do?method=delete&id=${w.id}'/>">删除</a></td></tr>
		</c:forEach>
	</table>
	<input type="submit" value="删除所选"/>
</form>
<c:set var="pageUrl" value="/console/filterWord/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<form method="post" enctype="multipart/form-data" action="<c:url value='/console/filterWord/main.do?method=upload'/>">
	导入 words.txt：<input type="file" name="file"/> <input type="submit" value="上传"/>
</form>
<p><a href="<c:url value='/console/filterWord/edit.do?groupId=${groupId}'/>">添加敏感词</a> | <a href="<c:url value='/console/filterWord/main.do?method=export'/>">导出</a>
	| <a href="<c:url value='/console/filterWord/main.do?method=info'/>">过滤器</a> | <a href="<c:url value='/console/filterWordGroup/main.do?method=list'/>">敏感词组</a></p>
</body>
</html>
