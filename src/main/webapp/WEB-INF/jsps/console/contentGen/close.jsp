<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- TemplateFormAction's closeView: the pagelet's template, opened from a framed preview, is saved; the window closes. --%>
<html>
<head><title>MAS - 模板已保存</title></head>
<body>
<p>模板已保存。</p>
<script type="text/javascript">window.close();</script>
</body>
</html>
