<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SourceVideoAction.uploadHtml5: serviceLocator. The script asks initUpload for an upload id (or the bytes already
     sent, to resume) and the chunk size, then posts the file in chunks to uploadV2 (field files[], header Content-Range). --%>
<html>
<head><title>MAS - 分块上传</title></head>
<body>
<h1>分块上传</h1>
<input type="file" id="file"/> <button onclick="upload()">上传</button>
<pre id="log"></pre>
<p><a href="<c:url value='/console/video/sourceVideo.do?method=list'/>">源视频列表</a></p>
<script>
var action = '<c:url value="/console/video/sourceVideo.do"/>';
function log(s) { document.getElementById('log').textContent += s + '\n'; }
async function upload() {
	var f = document.getElementById('file').files[0];
	if (!f) return;
	var q = 'method=initUpload&fileName=' + encodeURIComponent(f.name) + '&fileType=' + encodeURIComponent(f.type)
		+ '&fileSize=' + f.size + '&fileLastModifiedDate=' + f.lastModified;
	var init = await (await fetch(action + '?' + q, {method: 'POST'})).json();
	log(JSON.stringify(init));
	if (init.err) return;
	var chunk = init.chunkSize * 1024 * 1024, start = init.uploadedBytes ? init.uploadedBytes + 1 : 0;
	while (start < f.size) {
		var end = Math.min(start + chunk, f.size), data = new FormData();
		data.append('files[]', f.slice(start, end), f.name);
		var r = await fetch(action + '?method=uploadV2&uploadingId=' + init.id, {method: 'POST', body: data,
			headers: {'Content-Range': 'bytes ' + start + '-' + (end - 1) + '/' + f.size}});
		log(await r.text());
		start = end;
	}
}
</script>
</body>
</html>
