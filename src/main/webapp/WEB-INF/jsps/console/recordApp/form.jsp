<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- RecordAppFormAction (?id= to edit one): mainForm = GenericForm<RecordApp> (element.*); apps = the push targets that
     receive record notices (their record URL becomes the notify URL); recordApp when editing. --%>
<html>
<head><title>MAS - 录播通知应用</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建' : '修改'}"/>录播通知应用</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>录制计划ID：<form:input path="element.planId" size="6"/></p>
	<p>应用：<form:select path="element.appId"><form:option value="0">-</form:option>
		<c:forEach var="t" items="${apps}"><form:option value="${t.id}"><c:out value="${t.name}"/></form:option></c:forEach>
	</form:select> <form:errors path="element.appId"/></p>
	<p>应用的栏目ID：<form:input path="element.appChnlId"/> <form:errors path="element.appChnlId"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/recordApp/main.do?method=listRecordApp'/>">录播通知应用</a></p>
</body>
</html>
