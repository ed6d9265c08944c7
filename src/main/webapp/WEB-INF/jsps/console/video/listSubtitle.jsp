<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listSubtitle (?id=<video id>): videoObjects = PagedList<SubtitleFile>, videoObject = MASVideo. --%>
<html>
<head><title>MAS - 视频字幕</title></head>
<body>
<h1>视频字幕</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>视频：<c:out value="${videoObject.title}"/></p>
<table border="1">
	<tr><th>ID</th><th>文件</th><th>语言</th><th>大小</th><th></th></tr>
	<c:forEach var="st" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${st.id}"/></td><td><c:out value="${st.fileName}"/></td><td><c:out value="${st.language}"/></td><td><c:out value="${st.size}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=downloadSubtitle&id=${st.id}'/>">下载</a>
				<a href="<c:url value='/console/video/main.do?method=playSubtitle&id=${videoObject.id}&language=${st.language}'/>">查看</a>
				<a href="<c:url value='/console/video/subtitleForm.do?id=${st.id}&videoId=${videoObject.id}'/>">替换</a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/video/subtitleForm.do?videoId=${videoObject.id}'/>">上传字幕</a>
	| <a href="<c:url value='/console/video/subtitle.do?method=extractSubtitle&id=${videoObject.id}'/>">从视频抽取字幕</a>
	| <a href="<c:url value='/console/video/main.do?method=deleteSubtitle&videoId=${videoObject.id}'/>">删除字幕</a>
	| <a href="<c:url value='/console/video/main.do?method=detail&id=${videoObject.id}'/>">视频详情</a></p>
<h2>编辑字幕</h2>
<form method="post" action="<c:url value='/console/video/subtitle.do'/>">
	<input type="hidden" name="method" value="editSubtitle"/>
	<input type="hidden" name="id" value="<c:out value='${videoObject.id}'/>"/>
	语言 <input name="language" size="6"/><br/>
	<textarea name="content" rows="10" cols="60"></textarea><br/>
	<input type="submit" value="保存字幕"/>
</form>
</body>
</html>
