<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ProcessAction.listFailedJobs: videoObjects = PagedList of the jobs (the processor "加工调度" takes the NEW ones in processOrder). --%>
<html>
<head><title>MAS - 失败的加工任务</title></head>
<body>
<h1>失败的加工任务</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>视频</th><th>类型</th><th>状态</th><th>顺序</th><th>创建者</th><th>说明</th><th></th></tr>
	<c:forEach var="j" items="${videoObjects.pageItems}">
		<tr>
			<td><c:out value="${j.id}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=detail&id=${j.domainObjId}'/>"><c:out value="${j.domainObjId}"/></a></td>
			<td><c:out value="${j.type}"/></td>
			<td><c:out value="${j.state}"/></td>
			<td><c:out value="${j.processOrder}"/></td>
			<td><c:out value="${j.createdUser}"/></td>
			<td><c:out value="${j.detail}"/></td>
			<td><a href="<c:url value='/console/process/main.do?method=jobDetail&id=${j.id}'/>">详情</a></td>
		</tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/process/main.do?method=listFailedJobs&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/process/main.do?method=listFailedJobs&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/process/main.do?method=listJobs'/>">待加工任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listSucceedJobs'/>">成功任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listFailedJobs'/>">失败任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listConfigs'/>">加工配置</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
