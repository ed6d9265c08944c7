<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- ConfigurationFormAction (?prefix=<module>) and MailConfigsFormAction (mailManager) where no form<Prefix> page exists. --%>
<html>
<head><title>MAS - 模块配置</title></head>
<body>
<h1>模块配置</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>模块：<c:out value="${param.prefix}"/></p>
<%@ include file="/WEB-INF/jsps/console/configuration/fields.jspf" %>
<p><a href="<c:url value='/console/config/main.do?method=listConfigurable'/>">可配置模块</a> | <a href="<c:url value='/console/config/mailTest.do?method=mailConfigsTest'/>">邮件测试</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
