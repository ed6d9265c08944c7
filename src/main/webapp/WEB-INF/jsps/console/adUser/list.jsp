<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- AdUserAction.list: videoObjects = PagedList<AdvertiseUser>; errMsg. --%>
<html>
<head><title>MAS - 广告主</title></head>
<body>
<h1>广告主</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>联系人</th><th>电子邮件</th><th>电话</th><th></th></tr>
	<c:forEach var="u" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${u.id}"/></td><td><c:out value="${u.indcoope}"/></td><td><c:out value="${u.contact}"/></td>
			<td><c:out value="${u.email}"/></td><td><c:out value="${u.tel}"/></td>
			<td><a href="<c:url value='/console/adUser/main.do?method=detail&id=${u.id}'/>">详情</a>
				<a href="<c:url value='/console/adUser/edit.do?id=${u.id}'/>">修改</a>
				<a href="<c:url value='/console/adUser/main.do?method=listAds'><c:param name="indcoope" value="${u.indcoope}"/></c:url>">广告</a>
				<a href="<c:url value='/console/adUser/main.do?method=listAdMeterials'><c:param name="indcoope" value="${u.indcoope}"/></c:url>">素材</a>
				<a href="<c:url value='/console/adUser/main.do?method=delete&id=${u.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/adUser/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/adUser/edit.do'/>">新建广告主</a> | <a href="<c:url value='/console/advertise/main.do?method=list'/>">广告</a></p>
</body>
</html>
