<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- ListenerConfigFormAction (?eventKey=, ?id= to edit one): mainForm = GenericForm<ListenerConfig> (element.*); eventKey; listeners = the event's other listeners. --%>
<html>
<head><title>MAS - 监听器</title></head>
<body>
<h1>监听器</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<c:if test="${mainForm.newForm}"><input type="hidden" name="element.eventKey" value="<c:out value='${eventKey}'/>"/></c:if>
	<p>事件：<c:out value="${eventKey}"/></p>
	<p>名称：<form:input path="element.name"/> <form:errors path="element.name"/></p>
	<p>监听器类：<form:input path="element.listenerClassName" size="60"/> <form:errors path="element.listenerClassName"/></p>
	<p>位置：<form:input path="element.position"/></p>
	<p>序号：<form:input path="element.order"/></p>
	<p><form:checkbox path="element.async"/>异步 <form:checkbox path="element.haltOnError"/>出错即停 <form:checkbox path="element.enabled"/>启用</p>
	<input type="submit" value="保存"/>
</form:form>
<p>已有：<c:forEach var="l" items="${listeners}"><c:out value="${l.name}"/>(<c:out value="${l.order}"/>); </c:forEach></p>
<p><a href="<c:url value='/console/MASEvent/main.do?method=listListener&eventKey=${eventKey}'/>">监听器列表</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
