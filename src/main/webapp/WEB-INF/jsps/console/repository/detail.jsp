<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RepositoryAction.detail: videoObject = Repository. --%>
<html>
<head><title>MAS - 存储详情</title></head>
<body>
<h1>存储详情</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><td>名称</td><td><c:out value="${videoObject.name}"/></td></tr>
	<tr><td>目录</td><td><c:out value="${videoObject.physicalPath}"/></td></tr>
	<tr><td>类型</td><td><c:out value="${videoObject.type}"/></td></tr>
	<tr><td>说明</td><td><c:out value="${videoObject.description}"/></td></tr>
</table>
<p><a href="<c:url value='/console/repository/fileBrowser.do?method=browserTree&type=%270%27'/>">浏览</a> | <a href="<c:url value='/console/repository/main.do?method=list'/>">存储</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
