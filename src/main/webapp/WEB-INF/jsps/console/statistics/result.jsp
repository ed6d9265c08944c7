<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- StatisticsAction.detailResult (?id=, YYYY/MM/DD, categoryId): statistics; year, month, day; echartJs = the chart options (data of the result) as script text. --%>
<html>
<head><title>MAS - 统计结果</title></head>
<body>
<h1>统计结果</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p><c:out value="${statistics.name}"/>：<c:out value="${year}"/>-<c:out value="${month}"/>-<c:out value="${day}"/></p>
<form method="get" action="<c:url value='/console/statistics/main.do'/>">
	<input type="hidden" name="method" value="detailResult"/><input type="hidden" name="id" value="${statistics.id}"/>
	<input name="YYYY" value="${year}" size="4"/>-<input name="MM" value="${month}" size="2"/>-<input name="DD" value="${day}" size="2"/> <input type="submit" value="查看"/>
</form>
<pre id="echartJs"><c:out value="${echartJs}"/></pre>
<p><a href="<c:url value='/console/statistics/main.do?method=list'/>">统计图</a> | <a href="<c:url value='/console/statistics/main.do?method=index'/>">统计首页</a> | <a href="<c:url value='/console/statistics/edit.do'/>">新建统计图</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
