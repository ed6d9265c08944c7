<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- SetupFormAction's form: command mainForm = GenericForm<Map<String, Configuration>>, one entry per setup key
     (prefix_name); each binds element[prefix_name].value. --%>
<html>
<head><title>MAS - 系统初始化设置</title></head>
<body>
<h1>系统初始化设置</h1>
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
					<form:errors path="element[${entry.key}].value"/>
				</td>
				<td><c:out value="${cfg.description}"/></td>
			</tr>
		</c:forEach>
	</table>
	<input type="submit" value="完成设置"/>
</form:form>
</body>
</html>
