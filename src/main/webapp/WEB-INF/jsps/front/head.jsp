<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- FrontHeadAction (/front/head.do, included by the front pages): model serviceLocator; the title is the configured
     urlHelper.frontTitle, the logo the front logo selected in the console (urlHelper.frontLogoUrl); the logged-in user
     is the session's currentUser. --%>
<div>
	<img src="<c:out value="${applicationScope['MAS.urlHelper'].frontLogoUrl}"/>" alt="logo"/>
	<h1><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/></h1>
	<c:choose>
		<c:when test="${not empty sessionScope.currentUser}">
			<p>欢迎，<c:out value="${empty sessionScope.currentUser.nickName ? sessionScope.currentUser.name : sessionScope.currentUser.nickName}"/>
				| <a href="<c:url value='/my/home.do'/>">个人中心</a>
				| <a href="<c:url value='/front/logout.do'/>">退出</a></p>
		</c:when>
		<c:otherwise>
			<form method="post" action="<c:url value='/front/login.do'/>">
				用户名 <input name="userName"/> 密码 <input type="password" name="password"/>
				<label><input type="checkbox" name="remember" value="doRemember"/> 记住我</label>
				<input type="submit" value="登录"/>
			</form>
		</c:otherwise>
	</c:choose>
	<p><a href="<c:url value='/front/index.do'/>">首页</a> | <a href="<c:url value='/console/login.do'/>">管理台</a></p>
	<hr/>
</div>
