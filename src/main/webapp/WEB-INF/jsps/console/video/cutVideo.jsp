<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.toCutVideo (?id=): videoId, sampleId (the sample it is indexed by), samples, isVideoSplitUsable. --%>
<html>
<head><title>MAS - 自动标引</title></head>
<body>
<h1>自动标引</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<c:choose>
	<c:when test="${isVideoSplitUsable == 'true'}">
		<form method="post" action="<c:url value='/console/video/main.do'/>">
			<input type="hidden" name="method" value="toAutoClip"/>
			<input type="hidden" name="id" value="<c:out value='${videoId}'/>"/>
			样本库 <select name="sampleId">
				<c:forEach var="s" items="${samples.pageItems}">
					<option value="${s.id}" <c:if test="${s.id == sampleId}">selected="selected"</c:if>><c:out value="${s.title}"/></option>
				</c:forEach>
			</select>
			<input type="submit" value="自动标引"/>
		</form>
	</c:when>
	<c:otherwise><p>自动标引工具VideoSplit不可用。</p></c:otherwise>
</c:choose>
<p><a href="<c:url value='/console/video/main.do?method=cutAndConcat&id=${videoId}'/>">剪辑视频</a>
	| <a href="<c:url value='/console/sample/main.do?method=list'/>">样本库</a></p>
</body>
</html>
