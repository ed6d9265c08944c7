<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- SampleFormAction (?id= to edit): mainForm = GenericForm<Sample>, samples = all libraries. --%>
<html>
<head><title>MAS - 样本库</title></head>
<body>
<h1>样本库</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>名称</td><td><form:input path="element.title"/><form:errors path="element.title"/></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p>已有样本库：<c:forEach var="s" items="${samples}"><c:out value="${s.title}"/> </c:forEach></p>
<p><a href="<c:url value='/console/sample/main.do?method=list'/>">样本库</a></p>
</body>
</html>
