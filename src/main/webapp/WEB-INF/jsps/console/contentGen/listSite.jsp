<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PageLinkAction.listSite: videoObjects = PagedList<Site> (pagelinkNum, templateNum); errMsg. Status 1 = the current site,
     whose page links the front answers. --%>
<html>
<head><title>MAS - 站点</title></head>
<body>
<h1>站点</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>标识</th><th>打包类型</th><th>当前站点</th><th>映射数</th><th>模板数</th><th></th></tr>
	<c:forEach var="s" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${s.id}"/></td><td><c:out value="${s.name}"/></td><td><c:out value="${s.siteMark}"/></td>
			<td><c:out value="${s.exportType}"/></td><td><c:out value="${s.status == 1 ? '是' : '否'}"/></td>
			<td><c:out value="${s.pagelinkNum}"/></td><td><c:out value="${s.templateNum}"/></td>
			<td><a href="<c:url value='/console/contentGen/main.do?method=detailSite&id=${s.id}'/>">详情</a>
				<a href="<c:url value='/console/contentGen/siteForm.do?id=${s.id}'/>">修改</a>
				<a href="<c:url value='/console/contentGen/main.do?method=list&siteId=${s.id}'/>">页面映射</a>
				<a href="<c:url value='/console/contentGen/main.do?method=listTemplate&objectId=${s.id}'/>">模板</a>
				<c:choose>
					<c:when test="${s.status == 1}"><a href="<c:url value='/console/contentGen/main.do?method=closeSite&id=${s.id}'/>">关闭</a></c:when>
					<c:otherwise><a href="<c:url value='/console/contentGen/main.do?method=openSite&id=${s.id}'/>">设为当前站点</a></c:otherwise>
				</c:choose>
				<a href="<c:url value='/console/contentGen/main.do?method=exportTemplatesInfo&siteId=${s.id}'/>">导出</a>
				<a href="<c:url value='/console/contentGen/main.do?method=deleteSite&id=${s.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/contentGen/main.do?method=listSite"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/contentGen/siteForm.do'/>">新建（导入）站点</a></p>
</body>
</html>
