<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ConfigurationAction.list (?prefix=): videoObjects = PagedList<Configuration>. --%>
<html>
<head><title>MAS - 配置项</title></head>
<body>
<h1>配置项</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>模块</th><th>名称</th><th>值</th><th>说明</th><th>节点</th><th></th></tr>
	<c:forEach var="cfg" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${cfg.prefix}"/></td><td><c:out value="${empty cfg.displayName ? cfg.name : cfg.displayName}"/></td>
			<td><c:out value="${cfg.password ? '******' : cfg.value}"/></td><td><c:out value="${cfg.description}"/></td><td><c:out value="${cfg.nodeKey}"/></td>
			<td><a href="<c:url value='/console/config/main.do?method=detail&id=${cfg.id}'/>">详情</a> <a href="<c:url value='/console/config/edit.do?prefix=${cfg.prefix}'/>">修改</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/config/main.do?method=list&prefix=${param.prefix}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/config/main.do?method=listConfigurable'/>">可配置模块</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
