<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RankingAction.rankingList (?catId=, ?ranking= field; the views of createdTime, rank, commentCount and the plays):
     list = the first 50 published videos, catId. --%>
<html>
<head><title>排行</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>排行 (<c:out value="${param.ranking}"/>)</h2>
<ol>
	<c:forEach var="v" items="${list}">
		<li><a href="<c:url value='/front/video/main.do?method=detail4Front&id=${v.id}'/>"><c:out value="${v.title}"/></a>
			播放 <c:out value="${v.playCount}"/> | 评分 <c:out value="${v.rank}"/> | 评论 <c:out value="${v.commentCount}"/></li>
	</c:forEach>
</ol>
<p><a href="<c:url value='/front/ranking/main.do?method=videoRankingsList'/>">排行榜</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
