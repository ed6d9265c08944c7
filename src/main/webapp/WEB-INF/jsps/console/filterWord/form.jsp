<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- FilterWordFormAction: mainForm = GenericForm<FilterWord> (element.name: words separated by spaces, all into the
     default group); filterWordGroups. --%>
<html>
<head><title>MAS - 敏感词</title></head>
<body>
<h1>添加敏感词</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<p>敏感词（空格分隔）：<form:input path="element.name" size="60"/> <form:errors path="element.name"/></p>
	<p>已有的组：<c:forEach var="g" items="${filterWordGroups}"><c:out value="${g.name}"/> </c:forEach></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/filterWord/main.do?method=list'/>">敏感词</a></p>
</body>
</html>
