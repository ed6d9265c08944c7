/*
 * Gates requests for files in the current repository's private directory and hands matching ones
 * to the front web server. main joins the filename parameter onto that directory and answers 403
 * when there is no current user, the user cannot log in to the console, the name is null, the name
 * contains "..", or the joined path leaves the directory. For .jpg, .png, .srt, .flv and .mp4
 * names it sets a content type and an X-Sendfile header naming the file, leaving the sending to a
 * server that honours that header. Every branch returns null, so no view is rendered and the
 * response holds only what is set here.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.view.action.MultiActionBase;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * 权限允许条件
 * <br/>根据输入路径控制特权文件（授权）返回
 * 
 */
public class RuleAction extends MultiActionBase {
	
	private static final Logger LOG = Logger.getLogger(RuleAction.class); 

	@Override
	public ModelAndView main(HttpServletRequest request, HttpServletResponse response) {
		if(LOG.isDebugEnabled()){
			LOG.debug(RequestUtil.getRequestInfo(request)
						 + "; All Headers: " + RequestUtil.getAllHeadersStr(request));
		}
		User user = getSessionService().getCurrentUser(request);
		
		// TODO 文件过滤？
		// TODO 文件校验?
		String fileName = request.getParameter("filename");
		Repository repository = getRepositoryService().getCurrentRepository();
		String privatePath = repository.getPrivateDirPath();
		// The path is plain string concatenation, so the directory path must end with a separator:
		// "/data/private/" + "a.jpg" gives "/data/private/a.jpg". Without the separator,
		// "/data/private" + "a.jpg" gives "/data/privatea.jpg", which isInsideDir then rejects.
		String privateRepoPath = privatePath + fileName;
		
		if(LOG.isDebugEnabled()){
			HttpSession session = request.getSession();
			LOG.debug("privateRepoPath=" + privateRepoPath + ", filename=" + fileName
					+ "; sessionId=" + session.getId() + ", isNew: " + session.isNew()
					+ "; user: " + user);
		}
		// The user check comes before the path checks, so a request without a console-capable user
		// gets 403 whatever the filename is.
		if(user == null || !user.canLoginConsole()){
			// 权限认证
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return null;
		}
		// 禁止跳出私有目录
		if(fileName == null || fileName.contains("..")){
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return null;
		}
		// The joined path must resolve to the directory itself or to something beneath it.
		if(fileName != null && !isInsideDir(privatePath, privateRepoPath)){
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return null;
		}
		// 图片
		String imageExts[] = new String[]{".jpg", ".png"};
		for (String ext : imageExts) {
			// endsWith is case-sensitive, so "a.JPG" matches none of the lists and falls through
			// to the final return without a content type or header.
			if(fileName.endsWith(ext)) {
				// TODO 测试jpg；是否可行
				response.setContentType("image/" + ext.substring(1));
				response.setHeader("X-Sendfile", privateRepoPath);
				
				if(LOG.isDebugEnabled()){
					LOG.info("requestHeader: image is " + request.getHeader(ext)
							 + ";sendfile is" + request.getHeaders(privateRepoPath));
				}
				return null;
			}
		}
		
		// 字幕
		String subtitleExts[] = new String[]{".srt"};
		for (String ext : subtitleExts) {
			if(fileName.endsWith(ext)) {
				// TODO 测试srt；是否可行
				response.setContentType("text/" + ext.substring(1));
				response.setHeader("X-Sendfile", privateRepoPath);
				
				return null;
			}
		}
		
		// TODO 视频格式是否有限制
		String videoExts[] = new String[]{".flv", ".mp4"};
		for (String ext : videoExts) {
			if(fileName.endsWith(ext)) {
				// TODO 测试FLV；是否可行
				response.setContentType("video/x-" + ext.substring(1));
				response.setHeader("X-Sendfile", privateRepoPath);
				
				return null;
			}
		}

		// An unlisted extension passes every check yet gets neither a status change nor an
		// X-Sendfile header.
		return null;
	}

	/**
	 * A null base is treated as "" and so resolves to the working directory. getAbsolutePath does
	 * not collapse "..", which is why main rejects such names first. Appending the separator keeps
	 * sibling names apart: with base "/data/priv", the prefix "/data/priv/" does not match
	 * "/data/private/x".
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		String base = new File(baseDir == null ? "" : baseDir).getAbsolutePath();
		String target = new File(path).getAbsolutePath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

}
