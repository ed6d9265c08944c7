<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- The form of module transcodeManager (ProcessConfigFormAction, or ConfigurationFormAction ?prefix=transcodeManager): mainForm = GenericForm<Map<String, Configuration>>, one entry per key (transcodeManager_<name>), each bound as element[<key>].value. --%>
<html>
<head><title>MAS - 加工配置</title></head>
<body>
<h1>加工配置</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<c:forEach var="entry" items="${mainForm.element}">
			<c:set var="cfg" value="${entry.value}"/>
			<tr>
				<td><label for="${entry.key}"><c:out value="${empty cfg.displayName ? entry.key : cfg.displayName}"/></label></td>
				<td>
					<c:choose>
						<c:when test="${cfg.password}"><form:password id="${entry.key}" path="element[${entry.key}].value" showPassword="true"/></c:when>
						<c:otherwise><form:input id="${entry.key}" path="element[${entry.key}].value" size="60"/></c:otherwise>
					</c:choose>
				</td>
				<td><c:out value="${cfg.description}"/></td>
			</tr>
		</c:forEach>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/process/main.do?method=listConfigs'/>">加工配置</a></p>
</body>
</html>
