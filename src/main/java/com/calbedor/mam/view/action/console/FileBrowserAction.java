/*
 * Serves a jqueryFileTree-style browser of the server's file system for the console. browserTree
 * picks the starting path, either the current repository's physical path or the "root"/"lroot"
 * marker for the file-system roots, and renders treeView with it. For each folder opened,
 * produceTree writes an HTML ul/li fragment straight into the response. listFile builds that
 * fragment, and folderLink makes each folder link point back to produceTree with the folder's
 * path.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.HtmlUtils;

/**
 * 文件浏览器查看文件列表的树形ActionController。
 * 
 */
public class FileBrowserAction extends MultiActionBase {
	/**
	 * 管理树形的Jsp
	 */
	private String treeView;

	public ModelAndView browserTree(HttpServletRequest request, HttpServletResponse response) {
		Repository repository = this.getRepositoryService().getCurrentRepository();
		// 更改根路径的逻辑
		String type = request.getParameter("type");
		String path;
		// A type ending in '0' in single quotes starts at the repository folder. Any other type
		// starts at the roots: "C:\media" gives "root" (the drive list), and "/data/media" gives
		// "lroot".
		if (type.endsWith("'0'"))
			path = repository.getPhysicalPath();
		else
		{// 目前来说，磁盘的盘符和Linux上/ 分开处理。
			if (repository.getPhysicalPath().charAt(0) != '/')
				path = "root"; // "root","lroot"是selectRoot的约定特性
			else
				// 类Unix环境根目录以/开头
				path = "lroot";
		}
		return ModelAndViewUtil.MODEL(request, this.getTreeView()).add("path", path).getModelAndView();
	}

	/**
	 * 产生文件列表的树
	 * 
	 * @throws IOException
	 */
	public ModelAndView produceTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String dir = RequestUtil.getParameter(request, "dir", null);
		String ulli = this.listFile(dir);
		ResponseUtil.response(response, ulli);
		// Returning null tells Spring MVC the response is already written, so no view is rendered.
		return null;
	}

	/**
	 * 列出文件列表
	 * 
	 * @param dir
	 *            目录
	 * @return 文件或目录的列表
	 */
	private String listFile(String dir) {
		StringBuffer ulli = new StringBuffer();

		// A missing "dir" yields null, which produceTree passes on to ResponseUtil.response.
		if (dir == null)
			return null;
		if (dir.equals("root")) // 根目录是特殊情况，只能由selectRoot选择:Windows盘符检测
		{
			ulli.append("<ul class=\"jqueryFileTree\">");
			File[] roots = File.listRoots();
			for (int i = 0; i < roots.length; i++) {
				// Drops the last character of each root path: "C:\" becomes "C:", shown as "C:"
				// and linked as "C:/".
				String root = roots[i].getAbsolutePath().substring(0, roots[i].getAbsolutePath().length() - 1); // 去掉\\尾
				ulli.append(new StringBuilder(
					"<li class=\"directory collapsed\">").append(folderLink(root + "/")).append(root)
					.append("</a></li>").toString());
			}
		} else if (dir.equals("lroot")) // Linux跟目录是/
		{
			ulli.append("<ul class=\"jqueryFileTree\">");

			// The single Unix root is linked as "//" and shown as "/".
			ulli.append("<li class=\"directory collapsed\">").append(folderLink("//")).append("/</a></li>");
		} else {
			// 自动添加目录的路径符号
			if (dir.charAt(dir.length() - 1) == '\\')
				dir = new StringBuilder(dir.substring(0, dir.length() - 1)).append("/").toString();
			else if (dir.charAt(dir.length() - 1) != '/')
				dir = new StringBuilder(dir).append("/").toString();

			// Before this check dir is made to end in '/': "C:\media\" becomes "C:\media/" (only
			// the last backslash changes), and "/data" becomes "/data/". A dir that does not exist
			// appends nothing, so the response is an empty string.
			if (new File(dir).exists()) {
				// Names starting with '.' are hidden. File.list returns null on an I/O error or
				// when dir is not a directory, and that case is turned into an empty listing
				// below.
				String[] files = new File(dir).list(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						if (name.charAt(0) == '.')
							return false;
						return true;
					}
				});
				if (files == null)
					files = new String[0];
				// The names are sorted case-insensitively once, then walked in two passes, so all
				// folders come before all files and each group keeps that order.
				Arrays.sort(files, String.CASE_INSENSITIVE_ORDER);
				ulli.append("<ul class=\"jqueryFileTree\">");

				for (String file : files) {
					if (new File(dir, file).isDirectory()) {
						File f = new File(new StringBuilder(dir).append(file).toString());
						f.list();
						// The trailing "/" marks the path as a folder when it comes back as the
						// next "dir".
						ulli.append(new StringBuilder(
								"<li class=\"directory collapsed\">").append(folderLink(dir + file + "/")) // /为目录标记符
								.append(HtmlUtils.htmlEscape(file)).append("</a></li>").toString());
					}
				}

				for (String file : files) {
					if (!new File(dir, file).isDirectory()) {
						File f = new File(new StringBuilder(dir).append(file).toString());

						// The extension is the text after the last dot and becomes the CSS class
						// ext_<ext>: "clip.final.mp4" gives "mp4", and a name without a dot gives
						// "".
						int dotIndex = file.lastIndexOf('.');
						String ext = dotIndex > 0 ? file.substring(dotIndex + 1) : "";

						// The shown size is length/1024 + 1 KB, so 100 bytes shows as 1KB and 2048
						// bytes as 3KB, followed by the exact byte count.
						ulli.append(new StringBuilder("<li class=\"file ext_").append(HtmlUtils.htmlEscape(ext)).append("\"><a href=\"#\" rel=\"")
								.append(HtmlUtils.htmlEscape(dir + file)).append("\">").append(HtmlUtils.htmlEscape(file)).append("   ").append("最后修改时间: ")
								.append(DateUtil.formatMillis(f.lastModified())).append("   ").append("文件大小: ")
								.append((f.length() / 1024) + 1).append("KB").append("(").append(f.length()).append("字节)")
								.append("</a></li>").toString());
					}
				}
				ulli.append("</ul>");
			}
		}
		return ulli.toString();
	}

	/** The opening tag of a folder's link: to its own list (produceTree), its path in rel as the tree script reads it. */
	private static String folderLink(String folder) {
		try {
			// The URL copy of the path is URL-encoded and the rel copy HTML-escaped: "C:/My
			// Files/" appears in the URL as "C%3A%2FMy+Files%2F".
			return new StringBuilder("<a href=\"fileBrowser.do?method=produceTree&amp;dir=")
					.append(URLEncoder.encode(folder, "UTF-8")).append("\" rel=\"").append(HtmlUtils.htmlEscape(folder)).append("\">").toString();
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this exception is not expected.
			throw new IllegalStateException(e);
		}
	}

	public String getTreeView() {
		return treeView;
	}

	public void setTreeView(String treeView) {
		this.treeView = treeView;
	}
}
