<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SubjectVideoAction.listVideos and BillVideoAction.listVideos: videoObjects = PagedList<PublishedVideo>;
     categories (bills). --%>
<html>
<head><title>MAS - 已发布视频</title></head>
<body>
<h1>可选的已发布视频</h1>
<c:if test="${not empty categories}"><p>分类：<c:forEach var="c" items="${categories}"><c:out value="${c.name}"/> </c:forEach></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}"><tr><td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td></tr></c:forEach>
</table>
<c:set var="pageUrl" value="?method=listVideos"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
</body>
</html>
