<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- RecordPlanFormAction (?id= to edit): mainForm = GenericForm<RecordPlan> (element.*), lives; recordPlan and
     categoryDnNames when editing. Times are HH:mm:ss; the recorded videos go to the category typeId. --%>
<html>
<head><title>MAS - 录播计划</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建' : '修改'}"/>录播计划</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>直播：<form:select path="element.liveId"><form:option value="0">-</form:option>
		<c:forEach var="l" items="${lives}"><form:option value="${l.id}"><c:out value="${l.title}"/></form:option></c:forEach></form:select>
		<form:errors path="element.liveName"/></p>
	<p>栏目（分类ID）：<form:input path="element.typeId" size="6"/> <c:out value="${categoryDnNames}"/>
		<a href="<c:url value='/console/category/main.do?method=typeSelectViewForRecordPlan'/>">选择</a> <form:errors path="element.typeName"/></p>
	<p>命名：<form:select path="element.namingRuleType"><form:option value="DATE">栏目+日期</form:option>
		<form:option value="DATEANDTIME">栏目+日期+时间</form:option><form:option value="CUSTOM">自定义</form:option></form:select>
		<form:input path="element.namingRule"/>（自定义时含 %日期% 或 %开始时间%） <form:errors path="element.namingRule"/></p>
	<p>频率：<form:select path="element.frequency"><form:option value="DAYLY">每天</form:option><form:option value="WEEKLY">每周</form:option></form:select>
		星期（1=周日…7=周六，如 2,4）：<form:input path="element.dayOfWeek" size="14"/> <form:errors path="element.dayOfWeek"/></p>
	<p>开始：<form:input path="element.startTime" size="8"/> 结束：<form:input path="element.endTime" size="8"/>（HH:mm:ss）
		跨天：<form:select path="element.isNextDay"><form:option value="false">否</form:option><form:option value="true">是</form:option></form:select>
		<form:errors path="element.startTime"/> <form:errors path="element.endTime"/></p>
	<p>简介：<form:textarea path="element.intro"/></p>
	<input type="submit" value="保存"/>
</form:form>
<%@ include file="/WEB-INF/jsps/console/recordPlan/nav.jspf" %>
</body>
</html>
