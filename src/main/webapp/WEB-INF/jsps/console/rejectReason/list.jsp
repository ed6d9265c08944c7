<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RejectReasonAction.list: videoObjects = PagedList<RejectReason>, newest first; errMsg. --%>
<html>
<head><title>MAS - 审核不通过理由</title></head>
<body>
<h1>审核不通过理由</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>理由</th><th>英文</th><th></th></tr>
	<c:forEach var="r" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${r.id}"/></td><td><c:out value="${r.unpassReason_ch}"/></td><td><c:out value="${r.unpassReason_en}"/></td>
			<td><a href="<c:url value='/console/rejectReason/edit.do?id=${r.id}'/>">修改</a>
				<a href="<c:url value='/console/rejectReason/main.do?method=delete&id=${r.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/rejectReason/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/rejectReason/edit.do'/>">新建理由</a> | <a href="<c:url value='/console/video/check.do?method=list'/>">待审视频</a></p>
</body>
</html>
