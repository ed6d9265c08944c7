<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RankingAction.homeHotCategorys (?region=yestodayCategory|lastWeekCategory|lastMonthCategory, else all), included by
     the front home: categories = the most played. --%>
<h3>热门栏目</h3>
<ul>
	<c:forEach var="cat" items="${categories}">
		<li><a href="<c:url value='/front/category/main.do?method=listVideos&id=${cat.id}'/>"><c:out value="${cat.name}"/></a></li>
	</c:forEach>
</ul>
