<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- AdvertiseAction.selectMeterial: advertise, adMeterials = PagedList<AdvertiseMeterial> of the types its position
     takes, currentAdMeterial. --%>
<html>
<head><title>MAS - 选择素材</title></head>
<body>
<h1>广告 <c:out value="${advertise.adName}"/> 的素材</h1>
<form method="post" action="<c:url value='/console/advertise/main.do'/>">
	<input type="hidden" name="method" value="updateVideoList"/>
	<input type="hidden" name="id" value="${advertise.id}"/>
	<c:forEach var="m" items="${adMeterials.pageItems}">
		<label><input type="radio" name="adMeterialId" value="${m.id}" <c:if test="${m.id == currentAdMeterial.id}">checked="checked"</c:if>/>
			<c:out value="${m.adType}"/> <c:out value="${m.adMediaName}"/></label><br/>
	</c:forEach>
	<input type="submit" value="使用此素材"/>
</form>
<p><a href="<c:url value='/console/advertise/main.do?method=list'/>">广告</a></p>
</body>
</html>
