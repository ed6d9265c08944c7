<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listUnpassVideosByUser (/my/video/main.do): videoObjects = PagedList<Recycle> of the user's videos the
     reviewers sent back, errMsg. --%>
<html>
<head><title>退回的视频</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>退回的视频</h2>
<ul>
	<c:forEach var="v" items="${videoObjects.pageItems}"><li><c:out value="${v.title}"/> (<c:out value="${v.lastModifiedUser}"/>)</li></c:forEach>
</ul>
<p><a href="<c:url value='/my/video/main.do?method=listVideosByUser'/>">我的视频</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
