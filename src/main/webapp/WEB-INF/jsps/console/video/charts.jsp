<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.showCharts: links to the statistics of plays. --%>
<html>
<head><title>MAS - 统计图表</title></head>
<body>
<h1>统计图表</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p><a href="<c:url value='/console/statistics/main.do?method=index'/>">统计图</a> | <a href="<c:url value='/console/rankingList/main.do?method=list'/>">排行榜</a> | <a href="<c:url value='/console/statDynamic/main.do?method=list'/>">用户动态</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
