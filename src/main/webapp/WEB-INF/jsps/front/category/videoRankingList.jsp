<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front CategoryAction.videoRankingList (?id= type, ?parentId= category; ranking=new|rank, else by plays; lang,
     year): videoObjects = PagedList<PublishedVideo>, id, lang, year. --%>
<html>
<head><title>视频排行</title></head>
<body>
<jsp:include page="/front/head.do"/>
<c:set var="rankUrl" value="/front/category/main.do?method=videoRankingList&id=${id}&parentId=${param.parentId}"/>
<p>排序: <a href="<c:url value='${rankUrl}'/>">播放</a> | <a href="<c:url value='${rankUrl}&ranking=new'/>">最新</a>
	| <a href="<c:url value='${rankUrl}&ranking=rank'/>">评分</a></p>
<ol>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<li><a href="<c:url value='/front/video/main.do?method=detail4Front&id=${v.id}'/>"><c:out value="${v.title}"/></a>
			播放 <c:out value="${v.playCount}"/></li>
	</c:forEach>
</ol>
<p><a href="<c:url value='/front/category/main.do?method=list'/>">全部栏目</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
