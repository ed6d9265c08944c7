<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- FileBrowserAction.browserTree: path = the folder the tree opens at (the repository root, or root / lroot for the disks); its branches come from ?method=produceTree&dir=<folder> as HTML lists. --%>
<html>
<head><title>MAS - 文件浏览</title></head>
<body>
<h1>文件浏览</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<c:url var="treeUrl" value="/console/repository/fileBrowser.do"><c:param name="method" value="produceTree"/><c:param name="dir" value="${path}"/></c:url>
<p>根：<a href="${treeUrl}"><c:out value="${path}"/></a></p>
<p><a href="<c:url value='/console/repository/main.do?method=list'/>">存储</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
