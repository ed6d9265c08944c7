<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.list (also jmesaList, listVideosByStatus): videoObjects = PagedList<MASVideo>, languages, errMsg.
     sField/sOpr/sWord search a field; sField=subtitle alone is the full-text search (view listVideoSearch). --%>
<html>
<head><title>MAS - 视频</title></head>
<body>
<h1>视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="get" action="<c:url value='/console/video/main.do'/>">
	<input type="hidden" name="method" value="list"/>
	<select name="sField">
		<option value="title">标题</option>
		<option value="subtitle">全文检索</option>
		<option value="tags">标签</option>
	</select>
	<input type="hidden" name="sOpr" value="like"/>
	<input type="text" name="sWord" value="<c:out value='${param.sWord}'/>"/>
	状态：<input type="text" name="status" size="10" value="<c:out value='${param.status}'/>"/>
	分类ID：<input type="text" name="typeId" size="4" value="<c:out value='${param.typeId}'/>"/>
	<input type="submit" value="检索"/>
</form>
<form method="post" action="<c:url value='/console/video/main.do'/>">
	<c:set var="videos" value="${videoObjects.pageItems}"/>
	<%@ include file="/WEB-INF/jsps/console/video/videoTable.jspf" %>
	<button type="submit" name="method" value="batchDeleteVideos">删除所选到回收站</button>
</form>
<%@ include file="/WEB-INF/jsps/console/video/moveTicked.jspf" %>
<c:set var="pageUrl" value="/console/video/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/video/main.do?method=pagedRecycles'/>">回收站</a>
	| <a href="<c:url value='/console/video/main.do?method=navigation'/>">视频导航</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
