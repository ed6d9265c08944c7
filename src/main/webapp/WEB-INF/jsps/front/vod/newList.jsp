<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VODAction.list without a full-text query: list = PagedList<PublishedVideo>, videosCount, videosUrl (thumbnail URL
     by thumbnail name), sWord; VODAction.newList: videoObjects = PagedList<PublishedVideo>. --%>
<html>
<head><title>点播</title></head>
<body>
<c:if test="${empty list}"><c:set var="list" value="${videoObjects}"/></c:if>
<%@ include file="/WEB-INF/jsps/front/searchForm.jspf" %>
<c:set var="videos" value="${list.pageItems}"/>
<%@ include file="/WEB-INF/jsps/front/videoList.jspf" %>
<p>共 <c:out value="${videosCount}"/> 个 | <a href="<c:url value='/front/index.do'/>">首页</a></p>
</body>
</html>
