<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LogAction.detailArchived: videoObject = ArchivedActionlog. --%>
<html>
<head><title>MAS - 已归档日志详情</title></head>
<body>
<h1>已归档日志详情</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><td>时间</td><td><jsp:useBean id="at" class="java.util.Date"/><jsp:setProperty name="at" property="time" value="${videoObject.createdTime}"/><c:out value="${at}"/></td></tr>
	<tr><td>用户</td><td><c:out value="${videoObject.userName}"/> (<c:out value="${videoObject.loginIP}"/>)</td></tr>
	<tr><td>操作</td><td><c:out value="${videoObject.logType}"/> <c:out value="${videoObject.title}"/></td></tr>
	<tr><td>结果</td><td><c:out value="${videoObject.result}"/></td></tr>
	<tr><td>对象</td><td><c:out value="${videoObject.objectType}"/> <c:out value="${videoObject.objectId}"/> <c:out value="${videoObject.objectKey}"/></td></tr>
	<tr><td>详情</td><td><c:out value="${videoObject.detail}"/></td></tr>
	<tr><td>错误</td><td><c:out value="${videoObject.failInfo}"/></td></tr>
	<tr><td>节点</td><td><c:out value="${videoObject.nodeKey}"/></td></tr>
</table>
<p><a href="<c:url value='/console/log/main.do?method=list'/>">操作日志</a> | <a href="<c:url value='/console/log/main.do?method=listByUser'/>">我的日志</a> | <a href="<c:url value='/console/log/main.do?method=listArchivedActionlog'/>">已归档日志</a> | <a href="<c:url value='/console/log/main.do?method=toArchive'/>">归档</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
