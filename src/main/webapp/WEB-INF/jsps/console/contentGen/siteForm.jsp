<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- SiteFormAction (?id= to edit): siteForm = GenericForm<Site> (element.*). A new site is imported from a ZIP (field
     zipFile) of its type: common and compatible hold site.xml, pageLinks.xml, templates.xml and the site's files; static
     holds *.html pages (each becomes a template; with an init type the default page links are made); no needs no ZIP.
     The post carries method=uploadV2, the only requests whose multipart body is read. --%>
<html>
<head><title>MAS - 站点</title></head>
<body>
<h1><c:out value="${siteForm.newForm ? '新建（导入）' : '修改'}"/>站点</h1>
<c:url var="action" value="/console/contentGen/siteForm.do"><c:param name="method" value="uploadV2"/><c:param name="id" value="${siteForm.element.id}"/></c:url>
<form:form commandName="siteForm" method="post" action="${action}" enctype="multipart/form-data">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>名称：<form:input path="element.name" size="24"/> <form:errors path="element.name"/></p>
	<p>描述：<form:input path="element.description" size="60"/> <form:errors path="element.description"/></p>
	<c:if test="${siteForm.newForm}">
		<p>站点标识（英文或数字）：<form:input path="element.siteMark" size="24"/> <form:errors path="element.siteMark"/></p>
		<p>打包类型：<form:select path="element.exportType">
			<form:option value="common">common（站点、映射、模板与素材）</form:option>
			<form:option value="static">static（HTML页面）</form:option>
			<form:option value="no">no（空站点）</form:option>
			<form:option value="compatible">compatible（兼容旧版）</form:option>
		</form:select> <form:errors path="element.exportType"/></p>
		<p>创建默认映射（static）：<form:checkbox path="element.initType" value="default"/></p>
		<p>ZIP包：<input type="file" name="zipFile"/></p>
	</c:if>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/contentGen/main.do?method=listSite'/>">站点列表</a></p>
</body>
</html>
