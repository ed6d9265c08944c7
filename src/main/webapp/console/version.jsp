<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"
	import="com.calbedor.mam.IMediaAssetServer, org.springframework.web.context.WebApplicationContext, org.springframework.web.context.support.WebApplicationContextUtils" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ include file="/WEB-INF/jsps/include/causes.jspf" %>
<%-- Version and licence. MASFilter forwards every non-front request here while the licence is invalid. A posted
     licenseCode goes to IMediaAssetServer.register, which validates it (a refused code leaves things as they are). --%>
<%
	WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(application);
	IMediaAssetServer mamServer = ctx == null ? null : (IMediaAssetServer) ctx.getBean("mamServer");
	String licenseCode = request.getParameter("licenseCode");
	if (mamServer != null && "POST".equals(request.getMethod()) && licenseCode != null && licenseCode.trim().length() > 0) {
		try {
			mamServer.register(licenseCode, application);
			request.setAttribute("registered", Boolean.TRUE);
		} catch (RuntimeException e) {
			request.setAttribute("registerError", e);
		}
	}
	if (mamServer != null) {
		pageContext.setAttribute("mamServer", mamServer);
		pageContext.setAttribute("license", mamServer.getLicenseInfo());
		try {
			pageContext.setAttribute("machineCode", mamServer.getMachineCode());
		} catch (RuntimeException e) {
			pageContext.setAttribute("machineCodeError", e);
		}
	}
%>
<html>
<head><title>MAS - 版本与证书</title></head>
<body>
<h1>版本与证书</h1>
<c:choose>
	<c:when test="${empty mamServer}"><p>系统尚未启动。</p></c:when>
	<c:otherwise>
		<table>
			<tr><td>版本</td><td><c:out value="${mamServer.version}"/></td></tr>
			<tr><td>证书状态</td><td><c:out value="${license.valid ? '有效' : '无效'}"/></td></tr>
			<tr><td>版本类型</td><td><c:out value="${license.status}"/></td></tr>
			<tr><td>到期日</td><td><c:out value="${license.expireDateAsStr}"/></td></tr>
			<tr><td>剩余天数</td><td><c:out value="${license.availableTrialDays}"/></td></tr>
			<tr><td>无效原因</td><td><c:out value="${license.invalidReason}"/></td></tr>
			<tr><td>机器码</td><td><c:out value="${empty machineCodeError ? machineCode : machineCodeError.message}"/></td></tr>
		</table>
	</c:otherwise>
</c:choose>
<c:if test="${registered}"><p>证书已注册。</p></c:if>
<c:if test="${not empty registerError}">
	<p>证书注册失败：</p>
	<ul><%= causes(request.getAttribute("registerError")) %></ul>
</c:if>
<c:if test="${not empty startupError and empty registerError}">
	<ul><%= causes(pageContext.findAttribute("startupError")) %></ul>
</c:if>
<c:if test="${not empty mamServer}">
	<form method="post" action="<c:url value='/console/version.jsp'/>">
		证书码 <textarea name="licenseCode" rows="3" cols="60"></textarea>
		<input type="submit" value="注册"/>
	</form>
</c:if>
<p><a href="<c:url value='/front/index.do'/>">门户首页</a> | <a href="<c:url value='/console/login.do'/>">管理台</a></p>
</body>
</html>
