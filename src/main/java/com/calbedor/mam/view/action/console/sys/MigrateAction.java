/*
 * Exposes migration of media files as a JSON call plus a console list page. main validates the
 * directory id and file path, asks the import service to add a migrating video, and replies with a
 * JSON object whose masId is -1 on failure. list shows a page of migrating videos together with
 * one enabled consumer app.
 */
package com.calbedor.mam.view.action.console.sys;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.migrate.MigratingVideo;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class MigrateAction extends MultiActionBase {
	private static final Logger LOG = Logger.getLogger(MigrateAction.class);

	/**
	 * 添加迁移素材，结果以JSON返回
	 * 
	 * @param request
	 *            ，应该有如下参数：<br>
	 *            dirId，被导入的素材所属的素材目录的ID；<br>
	 *            filePath，被导入的素材在当前WEB服务器中的路径；<br>
	 *            categoryId, 此参数可以不指定，指定后可以在列表页面中做一些过滤；
	 * @param response
	 *            ，其内容项有：<br>
	 *            masId，迁移生成响应的迁移素材的ID。如果该ID非正整数，则表示该接口调用出错；错误详细信息会在下面的errText中；<br>
	 *            originFilename，被迁移的文件名，该项目与request中的filePath相等；<br>
	 *            errText，如果迁移失败，该项为详细错误信息，根据该信息可以定位问题；<br>
	 *            err，如果迁移失败，该项为错误信息；<br>
	 *            categoryId，迁移素材所属的栏目ID；<br>
	 * @return
	 * @throws IOException
	 */
	@Override
	public ModelAndView main(HttpServletRequest request, HttpServletResponse response) throws IOException {

		// Every call logs the request and all its headers at info level, before any check.
		LOG.info(RequestUtil.getRequestInfo(request) + "; All Headers: " + RequestUtil.getAllHeadersStr(request));
		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		int dirId = RequestUtil.getParameterAsInt(request, "dirId");

		// categoryId is optional and is passed on to the service as read, whatever value the
		// parameter parser gives when it is absent.
		int categoryId = RequestUtil.getParameterAsInt(request, "categoryId");

		String filePath = RequestUtil.getParameterAsTrimed(request, "filePath", null);
		JSONBuilder jb = new JSONBuilder();
		// Checks run in order, dirId and then filePath, and each failure returns early with the
		// same text in err and errText.
		if (dirId <= 0) {
			jb.add("masId", "-1");
			jb.add("err", "No dirId Parameter or dirId not a positive number.");
			jb.add("errText", "No dirId Parameter or dirId not a positive number.");
			ResponseUtil.json(response, jb.toJSONObjString());
			return null;
		}
		if (StringHelper.isEmpty(filePath)) {
			jb.add("masId", "-1");
			jb.add("err", "No filePath Parameter.");
			jb.add("errText", "No filePath Parameter.");
			ResponseUtil.json(response, jb.toJSONObjString());
			return null;
		}
		try {
			MigratingVideo migrateVideo = getVideoImportService().addMigrationVideo(reqCtx, dirId, filePath, categoryId);
			// On success masId is the new record's id; failures put the string -1 there instead.
			jb.add("masId", migrateVideo.getId());
			jb.add("originFilename", migrateVideo.getOriginFilePath());
			jb.add("categoryId", migrateVideo.getCategoryId());
		} catch (Throwable e) {
			LOG.error("fail to addMigrationVideo, reqCtx=" + reqCtx, e);
			jb.add("masId", "-1");
			jb.add("originFilename", filePath);
			jb.add("err", e.getLocalizedMessage());
			jb.add("errText", e.getLocalizedMessage());
		}
		ResponseUtil.json(response, jb.toJSONObjString());
		return null;
	}

	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) {
		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		SearchFilter sf = getSearchFilter(request);
		PagedList<MigratingVideo> migratings = getVideoImportService().pagedMigratingVideos(reqCtx, sf);
		// The enabled consumer app is added to the model as app next to the paged list; the view
		// name is fixed rather than taken from a setting.
		PushTarget app = getVideoPushService().findAnEnabledConsumerApp();

		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, "sysapi/migrate/list");
		mvBuilder.add(migratings);
		mvBuilder.add("app", app);
		return mvBuilder.getModelAndView();
	}
}
