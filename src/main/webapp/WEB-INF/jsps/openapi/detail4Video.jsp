<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- OpenAPIAction.detail4Video (?appKey=&id=): video, thumb, json, serviceLocator; shown as the edit page. --%>
<jsp:include page="/WEB-INF/jsps/openapi/edit.jsp"/>
