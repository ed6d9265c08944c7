<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ImportJobAction.previewFiles: previewFiles = List<IFile>, the files of the location (positionId, or type, host,
     port, userName, passwd, directory, encoding). --%>
<html>
<head><title>MAS - 位置中的文件</title></head>
<body>
<h1>位置中的文件</h1>
<table border="1">
	<tr><th>文件</th><th>路径</th></tr>
	<c:forEach var="f" items="${previewFiles}">
		<tr><td><c:out value="${f.name}"/></td><td><c:out value="${f.absolutePath}"/></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/importJob/main.do?method=pagedImportRecords'/>">导入位置</a></p>
</body>
</html>
