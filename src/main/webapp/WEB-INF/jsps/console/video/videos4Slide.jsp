<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listVideos4Slide: videoObjects = PagedList<PublishedVideo> with a cover; the checked ones (videosInBill)
     become slides (SlideFormAction) or recommended videos (RecommendVideoFormAction). --%>
<html>
<head><title>MAS - 选择视频</title></head>
<body>
<h1>有封面的已发布视频</h1>
<form method="post" action="<c:url value='/console/slide/edit.do'/>">
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<label><input type="checkbox" name="videosInBill" value="${v.id}"/> <c:out value="${v.title}"/></label><br/>
	</c:forEach>
	<input type="submit" value="设为幻灯片"/>
	<input type="submit" value="设为推荐视频" formaction="<c:url value='/console/recommendVideo/edit.do'/>"/>
</form>
<c:set var="pageUrl" value="/console/video/main.do?method=listVideos4Slide"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/video/main.do?method=pagedSlide'/>">幻灯片</a> | <a href="<c:url value='/console/video/main.do?method=pagedRecommendVideos'/>">推荐视频</a></p>
</body>
</html>
