<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front BillFormAction when saved (list = PagedList<PublishedVideo>, bill, videosInBill) and front BillVideoAction
     list / listVideos (videoObjects, bill, videosInBill): the user checks the bill's videos; they wait for review. --%>
<c:set var="candidates" value="${empty videoObjects ? list.pageItems : videoObjects.pageItems}"/>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/> - 节目单的视频</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>节目单 <c:out value="${bill.name}"/> 的视频</h2>
<form method="post" action="<c:url value='/front/bill/video.do'/>">
	<input type="hidden" name="method" value="updateVideoList"/>
	<input type="hidden" name="id" value="${bill.id}"/>
	<c:forEach var="v" items="${candidates}">
		<c:set var="in" value="false"/>
		<c:forEach var="c" items="${videosInBill}"><c:if test="${c.id == v.id}"><c:set var="in" value="true"/></c:if></c:forEach>
		<label><input type="checkbox" name="videosInBill" value="${v.id}" <c:if test="${in}">checked="checked"</c:if>/>
			<c:out value="${v.title}"/></label><br/>
	</c:forEach>
	<input type="submit" value="保存（提交审核）"/>
</form>
<p><a href="<c:url value='/front/bill/main.do?method=list'/>">节目单</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
