<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front IndexAction (/front/index.do) and HomeAction (/front/home.do): model serviceLocator and messages (latest
     front messages); head and foot come from their own controllers. --%>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/></title></head>
<body>
<jsp:include page="/front/head.do"/>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<h2>最新公告</h2>
<c:choose>
	<c:when test="${empty messages}"><p>暂无公告</p></c:when>
	<c:otherwise>
		<ul><c:forEach var="m" items="${messages}"><li><a href="<c:url value='/front/message/main.do?method=detail&id=${m.id}'/>"><c:out value="${m.title}"/></a></li></c:forEach></ul>
	</c:otherwise>
</c:choose>
<%-- users --%>
<p><a href="<c:url value='/front/register.do'/>">注册</a> | <a href="<c:url value='/front/password.do?method=toFindPassword'/>">找回密码</a></p>
<%-- [catalogue] --%>
<p><a href="<c:url value='/front/vod/main.do?method=list'/>">点播</a> | <a href="<c:url value='/front/tag/main.do?method=list'/>">标签</a></p>
<%-- [portal] browse and play --%>
<p><a href="<c:url value='/front/main.do'/>">导航</a> | <a href="<c:url value='/front/category/main.do?method=list'/>">栏目</a>
	| <a href="<c:url value='/front/video/main.do?method=list'/>">全部视频</a> | <a href="<c:url value='/front/vod/main.do?method=newList'/>">最新点播</a>
	| <a href="<c:url value='/front/video/main.do?method=listRecommendVideos'/>">推荐视频</a>
	| <a href="<c:url value='/front/ranking/main.do?method=videoRankingsList'/>">排行榜</a></p>
<jsp:include page="/front/ranking/main.do?method=homeHotVideos"/>
<jsp:include page="/front/ranking/main.do?method=homeRankVideos"/>
<jsp:include page="/front/ranking/main.do?method=homeHotCategorys"/>
<%-- [live] --%>
<p><a href="<c:url value='/front/live/main.do?method=list'/>">直播</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
