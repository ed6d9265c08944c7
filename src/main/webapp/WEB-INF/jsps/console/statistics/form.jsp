<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- StatisticsFormAction (?id= to edit one): statisticsForm = GenericForm<Statistics> (element.*); tableNames, statisticsCategoryAreas, statisticsTimeAreas, groupByPolicies, charts. --%>
<html>
<head><title>MAS - 统计图</title></head>
<body>
<h1>统计图</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="statisticsForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>名称：<form:input path="element.name"/> <form:errors path="element.name"/></p>
	<p>统计表：<form:select path="element.tableName" items="${tableNames}"/></p>
	<p>统计频数属性(逗号分隔)：<form:input path="element.frequencyFields" size="40"/> <form:errors path="element.frequencyFields"/></p>
	<p>频数描述(逗号分隔)：<form:input path="element.frequencyFieldDescriptions" size="40"/> <form:errors path="element.frequencyFieldDescriptions"/></p>
	<p>分组方式：<form:select path="element.groupPolicy" items="${groupByPolicies}"/> 分组属性：<form:input path="element.groupByCondition"/> <form:errors path="element.groupByCondition"/></p>
	<p>附加条件：<form:input path="element.whereCondition" size="60"/> <form:errors path="element.whereCondition"/></p>
	<p>时间范围：<form:select path="element.statisticsTimeArea" items="${statisticsTimeAreas}"/></p>
	<p>图形：<form:select path="element.statisticsChart" items="${charts}"/></p>
	<p>分类可选：<form:checkbox path="element.categorySelectable"/> 数量：<form:input path="element.volume" size="4"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/statistics/main.do?method=list'/>">统计图</a> | <a href="<c:url value='/console/statistics/main.do?method=index'/>">统计首页</a> | <a href="<c:url value='/console/statistics/edit.do'/>">新建统计图</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
