/*
 * Serves the console pages for batch import jobs and their source locations (import records)
 * through the video import service. Each handler reads an id or a search filter from the request
 * and calls the service. It then wraps the result with ModelAndViewUtil into one of the view names
 * set through the setters at the bottom. In delete and reset, a MAMException from the service
 * becomes an error message on the success view rather than propagating. previewFiles instead wraps
 * any listing failure in a MAMException of its own.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.file.IFile;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FTPUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.ImportRecord;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * 批量导入任务
 * 
 * 
 */
public class ImportJobAction extends MultiActionBase {

	private final static Logger LOG = Logger.getLogger(ImportJobAction.class);

	/**
	 * View name used by previewFiles to show a directory listing.
	 */
	private String previewFilesView;

	/**
	 * View name used by pagedImportRecords.
	 */
	private String pagedImportRecordsView;

	/**
	 * View name shown after deleteImportRecord succeeds.
	 */
	private String deleteImportRecordsSuccessView;

	/**
	 * View name used by detailImportRecord.
	 */
	private String detailImportRecordView;

	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		// The ordering is fixed to failCount for this list.
		sf.setOrderBy("failCount");
		PagedList<ImportJob> importJobList = getVideoImportService().page(sf);
		// An errMsg request parameter, when present, is added to the list view as a message; the
		// two branches differ only in that message.
		Object masMsg = request.getParameter("errMsg");
		if (masMsg != null) {
			return ModelAndViewUtil.MODEL(request, getListView(), importJobList)
					.addMessage(masMsg.toString())
					.getModelAndView();
		} else {
			return ModelAndViewUtil.MODEL(request, getListView(), importJobList)
					.getModelAndView();
		}
	}

	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {
		int importJobId = getId(request);		
		ImportJob importJob = getVideoImportService().get(importJobId);
		return ModelAndViewUtil.MODEL(request, getDetailView(), importJob).getModelAndView();
	}

	public ModelAndView detailImportRecord(HttpServletRequest request,
			HttpServletResponse response) {
		int importRecordId = getId(request);
		ImportRecord importRecord = getVideoImportService().getImportRecord(
				importRecordId);
		return ModelAndViewUtil.MODEL(request, getDetailImportRecordView(), importRecord).getModelAndView();
	}

	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		// The job is loaded outside the try block, so a failure during lookup is not turned into
		// an error message; only a MAMException thrown by delete is.
		ImportJob job = getVideoImportService().get(getId(request));
		try{
			getVideoImportService().delete(requestContext, job);
		}catch(MAMException ex){
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(ex)
					.getModelAndView();
		}
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}

	public ModelAndView startImport(HttpServletRequest request,
			HttpServletResponse response) {
		return null;
	}

	public ModelAndView reset(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		int importJobId = getId(request);
		ImportJob importJob = getVideoImportService().get(importJobId);
		try {
			// A MAMException from the reset is shown as an error on the success view; otherwise
			// the view gets a message saying the job was reset.
			getVideoImportService().resetImportJobStatus(requestContext,
					importJob);
		} catch (MAMException ex) {	
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(ex).getModelAndView();
		}
		return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage("任务已重置").getModelAndView();
	}

	public ModelAndView previewFiles(HttpServletRequest request,
			HttpServletResponse response) {
		// A positionId that resolves to a saved import record supplies the connection details;
		// when the lookup yields null, they are read from request parameters instead.
		int positionId = RequestUtil.getParameterAsInt(request, "positionId");
		ImportRecord position = getVideoImportService().getImportRecord(positionId);
		ImportRecord.Type dirType;
		String host;
		int port;
		String userName;
		String passwd;
		String dir;
		String encoding;
		if (position != null) {
			dirType = position.getDirType();
			host = position.getHostIp();
			port = position.getHostPort();
			userName = position.getLoginName();
			passwd = position.getOriginPassword();
			dir = position.getDirectory();
			encoding = position.getControlEncoding();
		} else {
			dirType = RequestUtil.getParameterAsEnum(request, "type",
					ImportRecord.Type.class);
			host = request.getParameter("host");
			// Port falls back to 21 when the request does not give one.
			port = RequestUtil.getParameterAsInt(request, "port", 21);
			userName = request.getParameter("userName");
			passwd = request.getParameter("passwd");
			dir = request.getParameter("directory");
			encoding = request.getParameter("encoding");
		}
		List<IFile> list = null;
		// Only LOCAL and FTP locations can be listed; any other type value, null included, ends in
		// a MAMException naming the type.
		if (dirType == ImportRecord.Type.LOCAL) {
			try {
				list = FileUtil.listFiles(dir, null);
			} catch (Throwable e) {
				LOG.error("failed to list local dir [" + dir + "]", e);
				throw new MAMException("该目录[" + dir + "]不存在", e);
			}
		} else if (dirType == ImportRecord.Type.FTP) {
			try {
				list = FTPUtil
						.list(host, port, userName, passwd, encoding, dir);
			} catch (Throwable e) {
				// For FTP, the underlying exception's message is kept in the MAMException text.
				LOG.error("failed to list ftp dir [" + dir + "]", e);
				throw new MAMException("列目录失败 ：" + e.getMessage(), e);
			}
		} else {
			throw new MAMException("不支持此类型的位置：" + dirType);
		}
		// The listing reaches the view under the key previewFiles.
		return ModelAndViewUtil.MODEL(request, getPreviewFilesView()).add("previewFiles", list)
				.getModelAndView();
	}

	public ModelAndView pagedImportRecords(HttpServletRequest request,
			HttpServletResponse response) {
		String isImportJob = request.getParameter("isImportJob");
		SearchFilter searchFilter = getSearchFilter(request);
		// Newest records come first.
		searchFilter.setOrderBy("createdTime desc");
		PagedList<ImportRecord> importRecords = getVideoImportService()
				.pagedImportRecords(searchFilter);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getPagedImportRecordsView())
				.add(importRecords);
		// isImportJob reaches the view only when its value is the literal string isImportJob; any
		// other value, or no value, is dropped.
		if (("isImportJob").equals(isImportJob)) {
			return mvBuilder.add("isImportJob", isImportJob).getModelAndView();
		} else {
			return mvBuilder.getModelAndView();
		}
	}

	public ModelAndView deleteImportRecord(HttpServletRequest request,
			HttpServletResponse response) {
		int importRecordId = getId(request);
		RequestContext requestContext = getRequestContext(request);
		// Unlike delete and reset, failures here are not caught and propagate to the caller.
		getVideoImportService().deleteImportRecord(requestContext,
				importRecordId);
		return ModelAndViewUtil.MODEL(request, getDeleteImportRecordsSuccessView())
				.getModelAndView();
	}

	public String getPreviewFilesView() {
		return previewFilesView;
	}

	public void setPreviewFilesView(String previewFilesView) {
		this.previewFilesView = previewFilesView;
	}

	public String getPagedImportRecordsView() {
		return pagedImportRecordsView;
	}

	public void setPagedImportRecordsView(String pagedImportRecordsView) {
		this.pagedImportRecordsView = pagedImportRecordsView;
	}

	public String getDeleteImportRecordsSuccessView() {
		return deleteImportRecordsSuccessView;
	}

	public void setDeleteImportRecordsSuccessView(
			String deleteImportRecordsSuccessView) {
		this.deleteImportRecordsSuccessView = deleteImportRecordsSuccessView;
	}

	public String getDetailImportRecordView() {
		return detailImportRecordView;
	}

	public void setDetailImportRecordView(String detailImportRecordView) {
		this.detailImportRecordView = detailImportRecordView;
	}

}
