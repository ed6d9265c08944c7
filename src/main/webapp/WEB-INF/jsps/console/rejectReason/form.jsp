<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- RejectReasonFormAction (?id= to edit one): mainForm = GenericForm<RejectReason> (element.*); rejectReasons. --%>
<html>
<head><title>MAS - 审核不通过理由</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建' : '修改'}"/>审核不通过理由</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>理由：<form:input path="element.unpassReason_ch" size="40"/> <form:errors path="element.unpassReason_ch"/></p>
	<p>英文：<form:input path="element.unpassReason_en" size="40"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p>已有：<c:forEach var="r" items="${rejectReasons}"><c:out value="${r.unpassReason_ch}"/>; </c:forEach></p>
<p><a href="<c:url value='/console/rejectReason/main.do?method=list'/>">理由列表</a></p>
</body>
</html>
