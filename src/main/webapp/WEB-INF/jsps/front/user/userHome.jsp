<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserHomeAction (/front/user.do?userId=): user, list = PagedList<Actionlog> of that user (newest first). --%>
<html>
<head><title><c:out value="${user.nickName}"/></title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2><c:out value="${user.nickName}"/> 的主页</h2>
<ul>
	<c:forEach var="log" items="${list.pageItems}"><li><c:out value="${log.title}"/></li></c:forEach>
</ul>
<jsp:include page="/front/foot.do"/>
</body>
</html>
