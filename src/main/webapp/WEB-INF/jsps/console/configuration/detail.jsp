<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ConfigurationAction.detail: videoObject = Configuration. --%>
<html>
<head><title>MAS - 配置项详情</title></head>
<body>
<h1>配置项详情</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><td>模块</td><td><c:out value="${videoObject.prefix}"/></td></tr>
	<tr><td>名称</td><td><c:out value="${videoObject.name}"/> <c:out value="${videoObject.displayName}"/></td></tr>
	<tr><td>值</td><td><c:out value="${videoObject.password ? '******' : videoObject.value}"/></td></tr>
	<tr><td>缺省值</td><td><c:out value="${videoObject.password ? '' : videoObject.defaultValue}"/></td></tr>
	<tr><td>说明</td><td><c:out value="${videoObject.description}"/></td></tr>
</table>
<p><a href="<c:url value='/console/config/edit.do?prefix=${videoObject.prefix}'/>">修改</a> | <a href="<c:url value='/console/config/main.do?method=list'/>">配置项</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
