<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ConfigurationAction.listConfigurable: list = the modules known to the configuration manager (IConfigurable). --%>
<html>
<head><title>MAS - 可配置模块</title></head>
<body>
<h1>可配置模块</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<ul>
	<c:forEach var="m" items="${list}">
		<li><c:out value="${m.prefix}"/>: <a href="<c:url value='/console/config/edit.do?prefix=${m.prefix}'/>">修改</a> <a href="<c:url value='/console/config/main.do?method=list&prefix=${m.prefix}'/>">配置项</a></li>
	</c:forEach>
</ul>
<p><a href="<c:url value='/console/config/main.do?method=list'/>">全部配置项</a> | <a href="<c:url value='/console/config/mail.do'/>">邮件配置</a> | <a href="<c:url value='/console/process/config.do'/>">加工配置</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
