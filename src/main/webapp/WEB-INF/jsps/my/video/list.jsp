<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction (/my/video/main.do) listVideosByUser, listCheckVideosByUser (waiting for review), listAllVideosByUser:
     videoObjects = PagedList<MASVideo> of the signed-in user's videos, errMsg. --%>
<html>
<head><title>我的视频</title></head>
<body>
<jsp:include page="/front/head.do"/>
<c:set var="my" value="/my/video/main.do?method="/>
<p><a href="<c:url value='${my}listVideosByUser'/>">我发布的视频</a> | <a href="<c:url value='${my}listCheckVideosByUser'/>">待审核</a>
	| <a href="<c:url value='${my}listUnpassVideosByUser'/>">退回的视频</a> | <a href="<c:url value='${my}listAllVideosByUser'/>">全部</a>
	| <a href="<c:url value='${my}listPlayHistory&sField=userName&sOpr=%3D&sWord=${sessionScope.currentUser.name}'/>">播放记录</a> | <a href="<c:url value='/my/video/addNew.do'/>">上传视频</a></p>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>标题</th><th>状态</th><th>时长</th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><a href="<c:url value='${my}detail4My&id=${v.id}'/>"><c:out value="${v.title}"/></a></td>
			<td><c:out value="${v.status}"/></td><td><c:out value="${v.duration}"/>秒</td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="${my}${param.method}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<jsp:include page="/front/foot.do"/>
</body>
</html>
