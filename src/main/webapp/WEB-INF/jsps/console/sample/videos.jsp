<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SampleVideoAction.listVideosInSample (?id=<sample id>): videoObjects = PagedList<MASVideo>, sample, videosInSample = the videos bound to it. --%>
<html>
<head><title>MAS - 样本库的视频</title></head>
<body>
<h1>样本库的视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>样本库：<c:out value="${sample.title}"/>，已关联：<c:forEach var="v" items="${videosInSample}"><c:out value="${v.title}"/> </c:forEach></p>
<form method="post" action="<c:url value='/console/sample/video.do'/>">
	<input type="hidden" name="method" value="updateVideosInSample"/>
	<input type="hidden" name="id" value="<c:out value='${sample.id}'/>"/>
	<table border="1">
		<tr><th></th><th>ID</th><th>标题</th></tr>
		<c:forEach var="v" items="${videoObjects.pageItems}">
			<tr><td><input type="checkbox" name="videosInSample" value="${v.id}" <c:if test="${v.sampleId == sample.id}">checked="checked"</c:if>/></td>
				<td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td></tr>
		</c:forEach>
	</table>
	<input type="submit" value="保存"/>
</form>
<p><a href="<c:url value='/console/sample/main.do?method=list'/>">样本库</a></p>
</body>
</html>
