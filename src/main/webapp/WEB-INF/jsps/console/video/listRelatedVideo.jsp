<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.pagedPVideoByTags (?id= of a published video): videoObjects = PagedList<MASVideo> sharing a tag. --%>
<html>
<head><title>MAS - 相关视频</title></head>
<body>
<h1>标签相同的视频</h1>
<ul><c:forEach var="v" items="${videoObjects.pageItems}">
	<li><a href="<c:url value='/console/video/main.do?method=detail&id=${v.id}'/>"><c:out value="${v.title}"/></a> <c:out value="${v.tags}"/></li>
</c:forEach></ul>
</body>
</html>
