<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- SlideRuleFormAction (?id= to edit one): mainForm = GenericForm<SlideRule> (element.*). --%>
<html>
<head><title>MAS - 幻灯片规则</title></head>
<body>
<h1>幻灯片规则</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>个数：<form:input path="element.count" size="4"/> <form:errors path="element.count"/></p>
	<p>间隔（秒）：<form:input path="element.interval" size="4"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/video/main.do?method=pagedRule'/>">规则列表</a></p>
</body>
</html>
