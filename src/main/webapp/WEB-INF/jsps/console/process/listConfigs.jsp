<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ProcessAction.listConfigs: list = the configurations of module transcodeManager, tools = the media tools by name. --%>
<html>
<head><title>MAS - 加工配置</title></head>
<body>
<h1>加工配置</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>配置项</th><th>名称</th><th>值</th><th>说明</th></tr>
	<c:forEach var="cfg" items="${list}">
		<tr><td><c:out value="${cfg.name}"/></td><td><c:out value="${cfg.displayName}"/></td>
			<td><c:if test="${not cfg.password}"><c:out value="${cfg.value}"/></c:if></td><td><c:out value="${cfg.description}"/></td></tr>
	</c:forEach>
</table>
<h2>加工工具</h2>
<table border="1">
	<tr><th>工具</th><th>路径</th><th>版本</th></tr>
	<c:forEach var="t" items="${tools}">
		<tr><td><c:out value="${t.key}"/></td><td><c:out value="${t.value.toolPath}"/></td><td><c:out value="${t.value.versionString}"/></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/process/config.do'/>">修改加工配置</a></p>
<p><a href="<c:url value='/console/process/main.do?method=listJobs'/>">待加工任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listSucceedJobs'/>">成功任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listFailedJobs'/>">失败任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listConfigs'/>">加工配置</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
