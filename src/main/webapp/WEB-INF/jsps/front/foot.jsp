<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- FrontFootAction (/front/foot.do, included by the front pages): model serviceLocator; the foot is the configured
     urlHelper.frontFoot (HTML set by the administrator). --%>
<div>
	<hr/>
	<c:out value="${applicationScope['MAS.urlHelper'].frontFoot}" escapeXml="false"/>
</div>
