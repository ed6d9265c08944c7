<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listVideoThirdParties: videoThirdParties = the third-party records of the video ?id=. --%>
<html>
<head><title>MAS - 上报记录</title></head>
<body>
<h1>视频 <c:out value="${param.id}"/> 的上报记录</h1>
<table border="1">
	<tr><th>ID</th><th>第三方应用</th><th>文档ID</th><th>类型</th></tr>
	<c:forEach var="t" items="${videoThirdParties}">
		<tr><td><c:out value="${t.id}"/></td><td><c:out value="${t.appKey}"/></td><td><c:out value="${t.docId}"/></td><td><c:out value="${t.type}"/></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/video/main.do?method=detail&id=${param.id}'/>">视频详情</a></p>
</body>
</html>
