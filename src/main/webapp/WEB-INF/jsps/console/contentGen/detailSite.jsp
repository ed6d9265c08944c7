<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PageLinkAction.detailSite: site. --%>
<html>
<head><title>MAS - 站点</title></head>
<body>
<h1>站点：<c:out value="${site.name}"/></h1>
<p>标识：<c:out value="${site.siteMark}"/> 打包类型：<c:out value="${site.exportType}"/> 当前站点：<c:out value="${site.status == 1 ? '是' : '否'}"/></p>
<p>描述：<c:out value="${site.description}"/></p>
<p><a href="<c:url value='/console/contentGen/siteForm.do?id=${site.id}'/>">修改</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=list&siteId=${site.id}'/>">页面映射</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=listTemplate&objectId=${site.id}'/>">模板</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=listSite'/>">站点列表</a></p>
</body>
</html>
