<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserAction.myBill (?id= a user, else the signed-in one; ?billId=): billList = PagedList<PublishedBill> the user
     made, billId = the chosen bill (else the first one with videos). --%>
<html>
<head><title>MAS - 节目单</title></head>
<body>
<h1>节目单</h1>
<ul>
	<c:forEach var="b" items="${billList.pageItems}">
		<li><c:if test="${b.id == billId}">* </c:if><a href="<c:url value='/console/user/main.do?method=myBill&id=${param.id}&billId=${b.id}'/>"><c:out value="${b.title}"/></a></li>
	</c:forEach>
</ul>
<p><a href="<c:url value='/console/user/main.do?method=detail4ConsoleUser'/>">我的信息</a></p>
</body>
</html>
