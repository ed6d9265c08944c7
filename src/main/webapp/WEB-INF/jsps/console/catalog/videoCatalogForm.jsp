<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- videoCatalogForm.jsp is written from videoCatalogForm.html by CatalogService.generateVideoJsp (the catalogue
     fields' page): one input per catalogue field (CatalogMetadata) in the formElements div; edit the .html.
     VideoCatalogFormAction: mainForm = GenericForm<VideoCatalog>; ?videoId=<video id> adds a record to a video,
     ?id=<record id> edits one. --%>
<html>
<head><title>MAS - 视频编目</title></head>
<body>
<h1>视频 <c:out value="${mainForm.element.videoId}"/> 的编目</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.videoId"/>
<div id="formElements">
出版者:<form:input path="element.publisher"/><br>
来源:<form:input path="element.source"/><select onchange="document.getElementById('element.source').value = this.value ;"><option>请选值</option><option value='新华网'>新华网</option><option value='人民日报'>人民日报</option><option value='Acme'>Acme</option></select><br>
说明:<form:input path="element.description"/><br>
标题:<form:input path="element.title"/><br>
关键词:<form:input path="element.identifier"/><select onchange="document.getElementById('element.identifier').value = this.value ;"><option>请选值</option><option value='Acme'>Acme</option><option value='AcmeMedia'>AcmeMedia</option><option value='嘿嘿'>嘿嘿</option></select><br>
语言:<form:input path="element.language"/><select onchange="document.getElementById('element.language').value = this.value ;"><option>请选值</option><option value='汉语'>汉语</option><option value='英语'>英语</option><option value='日语'>日语</option></select><br>
地区:<form:input path="element.area"/><select onchange="document.getElementById('element.area').value = this.value ;"><option>请选值</option><option value='中国'>中国</option><option value='美国'>美国</option><option value='欧洲'>欧洲</option><option value='日韩'>日韩</option></select><br>
</div>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/catalog/main.do?method=list'/>">编目列表</a>
	| <a href="<c:url value='/console/video/main.do?method=detail&id=${mainForm.element.videoId}'/>">视频详情</a></p>
</body>
</html>
