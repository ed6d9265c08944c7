<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" session="false" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Welcome page and the public landing MASFilter sends guests to: the front portal's home. --%>
<c:redirect url="/front/index.do"/>
