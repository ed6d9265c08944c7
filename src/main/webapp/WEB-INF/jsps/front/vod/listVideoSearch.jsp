<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VODAction.list with a full-text query (sField=subtitle): list = PagedList<VideoSearchRecord> of published videos,
     videosCount, videosUrl (thumbnail URL by thumbnail name), sWord; VODAction.newList and VideoAction.listVideosByUser
     (/my/) with a full-text query: videoObjects = the same list. --%>
<html>
<head><title>搜索结果</title></head>
<body>
<c:if test="${empty list}"><c:set var="list" value="${videoObjects}"/></c:if>
<%@ include file="/WEB-INF/jsps/front/searchForm.jspf" %>
<ul>
	<c:forEach var="r" items="${list.pageItems}">
		<li><a href="<c:url value='/front/video/main.do?method=detail4Front&id=${r.masVideoId}'/>"><c:out value="${r.title}"/></a>
			<c:out value="${r.subtitleRecord}"/></li>
	</c:forEach>
</ul>
<p>共 <c:out value="${videosCount}"/> 个 | <a href="<c:url value='/front/index.do'/>">首页</a></p>
</body>
</html>
