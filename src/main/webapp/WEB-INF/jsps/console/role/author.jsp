<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- AuthorFormAction (/console/role/author.do?id=<role insideId>&target=&targetId=): mainForm.element = the role;
     rights = its rights on target, roleRights = those already granted on this object; checked ones go as rightIds. --%>
<html>
<head><title>MAS - 授权</title></head>
<body>
<h1>为 <c:out value="${mainForm.element.description}"/> 授权（<c:out value="${target}"/> <c:out value="${targetId}"/>）</h1>
<form:form commandName="mainForm" method="post">
	<c:forEach var="right" items="${rights}">
		<c:set var="has" value="${false}"/>
		<c:forEach var="rr" items="${roleRights}"><c:if test="${rr.insideRightId == right.insideId}"><c:set var="has" value="${true}"/></c:if></c:forEach>
		<label><input type="checkbox" name="rightIds" value="${right.insideId}" ${has ? 'checked' : ''}/> <c:out value="${right.description}"/></label><br/>
	</c:forEach>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/user/main.do?method=listAllRoles&target=${target}&targetId=${targetId}'/>">角色列表</a></p>
</body>
</html>
