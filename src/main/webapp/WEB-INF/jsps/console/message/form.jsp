<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- MessageFormAction (?id= to edit one): mainForm = GenericForm<Message> (element.*). --%>
<html>
<head><title>MAS - 系统消息</title></head>
<body>
<h1>系统消息</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>标题：<form:input path="element.title" size="60"/> <form:errors path="element.title"/></p>
	<p>内容：<form:textarea path="element.body" rows="5" cols="60"/> <form:errors path="element.body"/></p>
	<p>类型：<form:input path="element.type"/> <form:errors path="element.type"/></p>
	<p>级别：<form:input path="element.level"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/message/main.do?method=list'/>">系统消息</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
