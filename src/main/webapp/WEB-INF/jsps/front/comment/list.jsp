<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front CommentAction.list (?objectId=<video id>) and send: canComment, objectId, isLogined, videoObjects =
     PagedList<Comment> (passed ones), errMsg, content (kept when refused). The verify code image is
     /front/verifyCode.do. --%>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/> - 评论</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>评论</h2>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<ul><c:forEach var="cm" items="${videoObjects.pageItems}">
	<li><c:out value="${empty cm.createdUserNickname ? cm.createdUser : cm.createdUserNickname}"/>：<c:out value="${cm.publicContent}"/></li>
</c:forEach></ul>
<c:choose>
	<c:when test="${not empty canComment and not canComment}"><p>此视频不能评论</p></c:when>
	<c:when test="${not isLogined}"><p>登录后可以评论</p></c:when>
	<c:otherwise>
		<form method="post" action="<c:url value='/front/comment.do'/>">
			<input type="hidden" name="method" value="send"/>
			<input type="hidden" name="objectId" value="${objectId}"/>
			<input type="hidden" name="commentType" value="VIDEO"/>
			<p><textarea name="content" rows="3" cols="60"><c:out value="${content}"/></textarea></p>
			<p>验证码：<input name="verifyCode" size="6"/> <img src="<c:url value='/front/verifyCode.do'/>" alt="验证码"/></p>
			<input type="submit" value="发表评论"/>
		</form>
		<p><a href="<c:url value='/front/comment.do?method=listComments'/>">我的评论</a></p>
	</c:otherwise>
</c:choose>
<p><a href="<c:url value='/front/comment.do?method=list&objectId=${objectId}'/>">刷新</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
