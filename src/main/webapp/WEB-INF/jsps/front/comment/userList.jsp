<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front CommentAction.listComments: the logged-in user's passed comments, videoObjects = PagedList<Comment>. --%>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/> - 我的评论</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>我的评论</h2>
<ul><c:forEach var="cm" items="${videoObjects.pageItems}">
	<li><c:out value="${cm.objectTitle}"/>：<c:out value="${cm.publicContent}"/>
		<a href="<c:url value='/front/comment.do?method=delete&cId=${cm.id}'/>">删除</a></li>
</c:forEach></ul>
<jsp:include page="/front/foot.do"/>
</body>
</html>
