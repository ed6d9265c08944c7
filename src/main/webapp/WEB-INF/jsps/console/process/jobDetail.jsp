<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ProcessAction.jobDetail: videoObject = ProcessJob. --%>
<html>
<head><title>MAS - 加工任务详情</title></head>
<body>
<h1>加工任务详情</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table>
	<tr><td>ID</td><td><c:out value="${videoObject.id}"/></td></tr>
	<tr><td>视频</td><td><a href="<c:url value='/console/video/main.do?method=detail&id=${videoObject.domainObjId}'/>"><c:out value="${videoObject.domainObjId}"/></a></td></tr>
	<tr><td>类型</td><td><c:out value="${videoObject.type}"/></td></tr>
	<tr><td>状态</td><td><c:out value="${videoObject.state}"/></td></tr>
	<tr><td>顺序</td><td><c:out value="${videoObject.processOrder}"/></td></tr>
	<tr><td>标记时间</td><td><c:out value="${videoObject.markTime}"/></td></tr>
	<tr><td>创建者</td><td><c:out value="${videoObject.createdUser}"/></td></tr>
	<tr><td>说明</td><td><c:out value="${videoObject.detail}"/></td></tr>
</table>
<p><a href="<c:url value='/console/process/main.do?method=listJobs'/>">待加工任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listSucceedJobs'/>">成功任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listFailedJobs'/>">失败任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listConfigs'/>">加工配置</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
