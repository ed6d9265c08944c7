<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Console CommentAction.list (?status=WAIT|PASS|...|all, commentType=VIDEO|SUBJECT|USER): videoObjects =
     PagedList<Comment>, status; the checked ones (cId) are reviewed (editCheck with the new status) or deleted. --%>
<html>
<head><title>MAS - 评论</title></head>
<body>
<h1>评论（<c:out value="${status}"/>）</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p><a href="<c:url value='/console/comment/main.do?method=list&status=WAIT'/>">待审核</a> | <a href="<c:url value='/console/comment/main.do?method=list&status=PASS'/>">已通过</a>
	| <a href="<c:url value='/console/comment/main.do?method=list&status=all'/>">全部</a></p>
<form method="post" action="<c:url value='/console/comment/main.do'/>">
	<input type="hidden" name="reStatus" value="${status}"/>
	<table border="1">
		<tr><th></th><th>视频</th><th>用户</th><th>内容</th><th>状态</th><th>时间</th></tr>
		<c:forEach var="cm" items="${videoObjects.pageItems}">
			<tr><td><input type="checkbox" name="cId" value="${cm.id}"/></td><td><c:out value="${cm.objectTitle}"/></td>
				<td><c:out value="${cm.createdUser}"/></td>
				<td><a href="<c:url value='/console/comment/main.do?method=detail&id=${cm.id}'/>"><c:out value="${cm.content}" escapeXml="false"/></a></td>
				<td><c:out value="${cm.status}"/></td><td><c:out value="${cm.createdTime}"/></td></tr>
		</c:forEach>
	</table>
	<select name="status"><option value="PASS">通过</option><option value="WAIT">待审核</option></select>
	<button type="submit" name="method" value="editCheck">审核所选</button>
	<button type="submit" name="method" value="delete">删除所选</button>
</form>
<c:set var="pageUrl" value="/console/comment/main.do?method=list&status=${status}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/filterWord/main.do?method=list'/>">敏感词</a></p>
</body>
</html>
