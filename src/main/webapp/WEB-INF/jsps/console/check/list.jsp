<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CheckMASVideoAction.list: videoObjects = PagedList<MASVideo> waiting for review, oldest first; errMsg, searchString.
     A video someone else has open for review says so (UrlHelper.isLocked). --%>
<html>
<head><title>MAS - 待审视频</title></head>
<body>
<h1>待审视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="post" action="<c:url value='/console/video/check.do'/>">
	<table border="1">
		<tr><th></th><th>ID</th><th>标题</th><th>状态</th><th></th></tr>
		<c:forEach var="v" items="${videoObjects.pageItems}">
			<tr>
				<td><input type="checkbox" name="checkbox" value="${v.id}"/></td>
				<td><c:out value="${v.id}"/></td>
				<td><c:out value="${v.title}"/></td>
				<td><c:out value="${v.status}"/>
					<c:if test="${applicationScope['MAS.urlHelper'].isLocked(v, pageContext.request)}">（<c:out
						value="${applicationScope['MAS.urlHelper'].getLockContext(v).userName}"/> 正在审核）</c:if></td>
				<td><a href="<c:url value='/console/video/editCheck.do?element.id=${v.id}&videoId=${v.id}'/>">审核</a>
					<a href="<c:url value='/console/video/check.do?method=getCheckVideo&id=${v.id}&check=n'/>">快速审核</a>
					<a href="<c:url value='/console/video/checkReason.do?element.id=${v.id}&id=${v.id}'/>">不通过</a>
					<a href="<c:url value='/console/video/main.do?method=detail4Audit&id=${v.id}'/>">帧</a></td>
			</tr>
		</c:forEach>
	</table>
	<button type="submit" name="method" value="checkMultiPass">所选通过</button>
	<button type="submit" name="method" value="checkMultiForbid">所选不通过</button>
</form>
<c:set var="pageUrl" value="/console/video/check.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/video/check.do?method=listPassedVideos'/>">已通过</a>
	| <a href="<c:url value='/console/video/check.do?method=listUnpassedVideos'/>">未通过</a>
	| <a href="<c:url value='/console/rejectReason/main.do?method=list'/>">不通过理由</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
