<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- AdvertiseAction.list and AdUserAction.listAds: videoObjects = PagedList<Advertise>; adUser (listAds); errMsg. --%>
<html>
<head><title>MAS - 广告</title></head>
<body>
<h1>广告<c:if test="${not empty adUser}">（<c:out value="${adUser.indcoope}"/>）</c:if></h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>位置</th><th>上线</th><th>下线</th><th>素材</th><th>状态</th><th></th></tr>
	<c:forEach var="a" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${a.id}"/></td><td><c:out value="${a.adName}"/></td><td><c:out value="${a.adPositionDesc}"/></td>
			<td><c:out value="${a.adOntimeStr}"/></td><td><c:out value="${a.adOfftimeStr}"/></td><td><c:out value="${a.adType}"/> <c:out value="${a.adContent}"/></td>
			<td><c:out value="${a.adStatus.description}"/></td>
			<td><a href="<c:url value='/console/advertise/main.do?method=detail&id=${a.id}'/>">详情</a>
				<a href="<c:url value='/console/advertise/edit.do?id=${a.id}'/>">修改</a>
				<a href="<c:url value='/console/advertise/main.do?method=selectMeterial&id=${a.id}'/>">选择素材</a>
				<a href="<c:url value='/console/advertise/main.do?method=updateStatus&id=${a.id}'/>">发布/撤回</a>
				<a href="<c:url value='/console/advertise/main.do?method=delete&id=${a.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/advertise/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/advertise/edit.do'/>">新建广告</a> | <a href="<c:url value='/console/adPosition/edit.do'/>">按广告位投放</a>
	| <a href="<c:url value='/console/adPosition/main.do?method=listAllPosition'/>">广告位</a>
	| <a href="<c:url value='/console/advertise/main.do?method=listAd'/>">广告素材</a> | <a href="<c:url value='/console/adUser/main.do?method=list'/>">广告主</a></p>
</body>
</html>
