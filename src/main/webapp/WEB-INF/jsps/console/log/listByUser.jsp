<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LogAction.listByUser: videoObjects = PagedList<Actionlog> of the current user. --%>
<html>
<head><title>MAS - 我的操作日志</title></head>
<body>
<h1>我的操作日志</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="get" action="<c:url value='/console/log/main.do'/>">
	<input type="hidden" name="method" value="listByUser"/>
	从 <input name="beginDate" value="<c:out value='${beginDate}'/>"/> 到 <input name="endDate" value="<c:out value='${endDate}'/>"/>
	<input type="submit" value="查询"/>
</form>
<table border="1">
	<tr><th>ID</th><th>时间</th><th>用户</th><th>IP</th><th>类型</th><th>操作</th><th>结果</th><th></th></tr>
	<c:forEach var="l" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${l.id}"/></td><td><jsp:useBean id="at" class="java.util.Date"/><jsp:setProperty name="at" property="time" value="${l.createdTime}"/><c:out value="${at}"/></td><td><c:out value="${l.userName}"/></td><td><c:out value="${l.loginIP}"/></td>
			<td><c:out value="${l.logType}"/></td><td><c:out value="${l.title}"/></td><td><c:out value="${l.result}"/></td><td><a href="<c:url value='/console/log/main.do?method=detail&id=${l.id}'/>">详情</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/log/main.do?method=listByUser"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/log/main.do?method=list'/>">操作日志</a> | <a href="<c:url value='/console/log/main.do?method=listByUser'/>">我的日志</a> | <a href="<c:url value='/console/log/main.do?method=listArchivedActionlog'/>">已归档日志</a> | <a href="<c:url value='/console/log/main.do?method=toArchive'/>">归档</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
