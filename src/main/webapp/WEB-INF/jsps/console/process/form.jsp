<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- ProcessJobFormAction: mainForm = GenericForm of a ProcessJob (new: ?domainObjId=<video id>). --%>
<html>
<head><title>MAS - 新建加工任务</title></head>
<body>
<h1>新建加工任务</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>视频ID</td><td><form:input path="element.domainObjId"/></td></tr>
		<tr><td>说明</td><td><form:input path="element.detail"/></td></tr>
	</table>
	<input type="submit" value="提交"/>
</form:form>
<p><a href="<c:url value='/console/process/main.do?method=listJobs'/>">待加工任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listSucceedJobs'/>">成功任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listFailedJobs'/>">失败任务</a>
	| <a href="<c:url value='/console/process/main.do?method=listConfigs'/>">加工配置</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
