<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- DashboardAction.main: snap = the current Snapshot, dashboardService (its summary of the system and database), systemInfo (the maintainer text, made on first visit); ?method=curStatus&latestId= answers the snapshot as JSON. --%>
<html>
<head><title>MAS - 系统概况</title></head>
<body>
<h1>系统概况</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><td>视频总数</td><td><c:out value="${snap.totalVideo}"/></td></tr>
	<tr><td>源视频</td><td><c:out value="${snap.totalSourceVideo}"/></td></tr>
	<tr><td>加工中</td><td><c:out value="${snap.processingVideoCount}"/></td></tr>
	<tr><td>待审核</td><td><c:out value="${snap.totalWaitingCheckVideo}"/></td></tr>
	<c:set var="summary" value="${dashboardService.summary}"/>
	<tr><td>数据库</td><td><c:out value="${summary.dbSummary.dbProductName}"/> <c:out value="${summary.dbSummary.dbProductVersion}"/></td></tr>
	<tr><td>操作系统</td><td><c:out value="${summary.jvmSummary.osName}"/></td></tr>
</table>
<h2>客户联系人信息</h2>
<pre><c:out value="${systemInfo.maintainerinfo}"/></pre>
<form method="post" action="<c:url value='/console/sys/systemInfo.do?method=editSystemInfo'/>">
	<input type="hidden" name="id" value="${systemInfo.id}"/>
	<textarea name="content" rows="3" cols="60"><c:out value="${systemInfo.maintainerinfo}"/></textarea>
	<input type="submit" value="保存"/>
</form>
<p><a href="<c:url value='/console/sys/dashboard.do?method=curStatus&latestId=0'/>">当前状态(JSON)</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
