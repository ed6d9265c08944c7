<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- The form of module transcodeManager (ProcessConfigFormAction, or ConfigurationFormAction ?prefix=transcodeManager): mainForm = GenericForm<Map<String, Configuration>>, one entry per key (transcodeManager_<name>), each bound as element[<key>].value. --%>
<html>
<head><title>MAS - 加工配置</title></head>
<body>
<h1>加工配置</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<%@ include file="/WEB-INF/jsps/console/configuration/fields.jspf" %>
<p><a href="<c:url value='/console/process/main.do?method=listConfigs'/>">加工配置</a></p>
</body>
</html>
