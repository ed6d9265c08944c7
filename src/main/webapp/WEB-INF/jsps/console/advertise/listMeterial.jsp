<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- AdvertiseAction.listAd and AdUserAction.listAdMeterials: videoObjects = PagedList<AdvertiseMeterial>; adUser; errMsg. --%>
<html>
<head><title>MAS - 广告素材</title></head>
<body>
<h1>广告素材<c:if test="${not empty adUser}">（<c:out value="${adUser.indcoope}"/>）</c:if></h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>类型</th><th>内容</th><th>链接</th><th>广告主</th><th></th></tr>
	<c:forEach var="m" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${m.id}"/></td><td><c:out value="${m.adMediaName}"/></td><td><c:out value="${m.adType}"/></td>
			<td><c:out value="${m.adContent}"/></td><td><c:out value="${m.adHref}"/></td><td><c:out value="${m.adUserIndcoope}"/></td>
			<td><a href="<c:url value='/console/advertise/meterial.do?id=${m.id}'/>">修改</a>
				<c:if test="${m.adType == 'VIDEO'}"><a href="<c:url value='/console/video/main.do?method=playAdVideo&id=${m.id}'/>">播放</a></c:if>
				<a href="<c:url value='/console/advertise/main.do?method=deleteAdMeterial&id=${m.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/advertise/main.do?method=listAd"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/advertise/meterial.do'/>">新建素材</a> | <a href="<c:url value='/console/advertise/main.do?method=uploadImgMeterial'/>">上传图片</a>
	| <a href="<c:url value='/console/advertise/main.do?method=list'/>">广告</a></p>
</body>
</html>
