<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Console CommentAction.detail: videoObject = Comment (content marks the filter words it holds). --%>
<html>
<head><title>MAS - 评论</title></head>
<body>
<h1>评论 <c:out value="${videoObject.id}"/></h1>
<p>视频：<c:out value="${videoObject.objectTitle}"/>（<c:out value="${videoObject.objectId}"/>） 用户：<c:out value="${videoObject.createdUser}"/></p>
<p>内容：<c:out value="${videoObject.content}" escapeXml="false"/></p>
<p>公开内容：<c:out value="${videoObject.publicContent}"/></p>
<p>状态：<c:out value="${videoObject.status}"/> 审核人：<c:out value="${videoObject.checkedUser}"/></p>
<p><a href="<c:url value='/console/comment/main.do?method=editCheck&cId=${videoObject.id}&status=PASS'/>">通过</a>
	| <a href="<c:url value='/console/comment/main.do?method=delete&cId=${videoObject.id}'/>">删除</a>
	| <a href="<c:url value='/console/comment/main.do?method=list'/>">评论</a></p>
</body>
</html>
