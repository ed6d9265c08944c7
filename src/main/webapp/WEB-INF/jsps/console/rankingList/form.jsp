<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- RankingListFormAction (?id= to edit one): rankingListForm = GenericForm<RankingList> (element.*); tableNames, timeAreaTypes, batchPolicies, statuses. --%>
<html>
<head><title>MAS - 排行榜</title></head>
<body>
<h1>排行榜</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="rankingListForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>名称：<form:input path="element.name"/> <form:errors path="element.name"/></p>
	<p>分组：<form:input path="element.group"/></p>
	<p>统计表：<form:select path="element.tableName" items="${tableNames}"/></p>
	<p>计数字段：<form:input path="element.countField"/> <form:errors path="element.countField"/></p>
	<p>附加条件：<form:input path="element.whereCondition" size="60"/> <form:errors path="element.whereCondition"/></p>
	<p>时间范围：<form:select path="element.timeAreaType" items="${timeAreaTypes}"/></p>
	<p>生成方式：<form:select path="element.batchPolicy" items="${batchPolicies}"/></p>
	<c:if test="${not rankingListForm.newForm}"><p>状态：<form:select path="element.status" items="${statuses}"/></p></c:if>
	<p>数量：<form:input path="element.volume" size="4"/> 间隔(小时)：<form:input path="element.hourInterval" size="4"/></p>
	<p>生成文件：<form:input path="element.publishFileName"/> <form:errors path="element.publishFileName"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/rankingList/main.do?method=list'/>">排行榜</a> | <a href="<c:url value='/console/rankingList/edit.do'/>">新建排行榜</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
