<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- AppNodeAction.list: videoObjects = PagedList<AppNode> (paged by pageNo/pageSize). --%>
<html>
<head><title>MAS - 服务节点</title></head>
<body>
<h1>服务节点</h1>
<table border="1">
	<tr><th>节点</th><th>主机</th><th>目录</th><th>版本</th><th>主节点</th><th>启动次数</th><th>最近启动</th><th>最近汇报</th></tr>
	<c:forEach var="node" items="${videoObjects.pageItems}">
		<tr>
			<td><c:out value="${node.id}"/></td>
			<td><c:out value="${node.host}"/></td>
			<td><c:out value="${node.appDir}"/></td>
			<td><c:out value="${node.appVersion}"/></td>
			<td><c:out value="${node.master ? '是' : '否'}"/></td>
			<td><c:out value="${node.startTimes}"/></td>
			<td><jsp:useBean id="started" class="java.util.Date"/><jsp:setProperty name="started" property="time" value="${node.lastStartedTime}"/><c:out value="${started}"/></td>
			<td><jsp:useBean id="reported" class="java.util.Date"/><jsp:setProperty name="reported" property="time" value="${node.lastReportedTime}"/><c:out value="${reported}"/></td>
		</tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个，第 <c:out value="${videoObjects.pageIndex + 1}"/> / <c:out value="${videoObjects.totalPageCount}"/> 页
	<a href="<c:url value='/console/sys/appNode.do?method=list&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/sys/appNode.do?method=list&pageNo=${videoObjects.nextPage}'/>">下一页</a>
</p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
