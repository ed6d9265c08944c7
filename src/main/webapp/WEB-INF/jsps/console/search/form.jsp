<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- SearchFormAction: mainForm = GenericForm<Map<String, Configuration>>, the searchManager settings (gateway and
     search server address and account, search database); saving them creates the gateway task that copies
     MAS_MASVIDEO to the search database. --%>
<html>
<head><title>MAS - 全文检索设置</title></head>
<body>
<h1>全文检索设置</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<c:forEach var="entry" items="${mainForm.element}">
			<tr><td><c:out value="${empty entry.value.displayName ? entry.key : entry.value.displayName}"/></td>
				<td><c:choose><c:when test="${entry.value.password}"><form:password path="element[${entry.key}].value" showPassword="true"/></c:when>
					<c:otherwise><form:input path="element[${entry.key}].value" size="40"/></c:otherwise></c:choose>
					<form:errors path="element[${entry.key}].value"/></td></tr>
		</c:forEach>
	</table>
	<input type="submit" value="保存并创建同步任务"/>
</form:form>
<p><a href="<c:url value='/console/search/main.do?method=list'/>">同步任务</a></p>
</body>
</html>
