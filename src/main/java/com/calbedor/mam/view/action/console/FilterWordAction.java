/*
 * Serves the console screens for managing filter words, each of them a servlet request handler.
 * list and listByGroup show paged results from the filter word service. delete and
 * deleteFilterWords remove words, info shows the service's word filter, upload imports an uploaded
 * file, and export streams all words back to the browser. Every handler reads its ids and search
 * filter from the request and sends its writes through the service. The view names are injected
 * through setters, so a handler only renders a page when its view name has been configured.
 */
package com.calbedor.mam.view.action.console;

import com.oreilly.servlet.MultipartRequest;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.FilterWord;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * @description 敏感词管理类MultiAction
 */
public class FilterWordAction extends MultiActionBase
 {

	private String toGroupView;
	/**
	 * View name rendered by info; it is set through its setter and read directly, with no getter.
	 */
	private String infoView;
	/**
	 * View name rendered by listByGroup, distinct from the base list view so the page can show the
	 * group context.
	 */
	private String listByGroupView;

	/**
	 * @return the listByGroupView
	 */
	public String getListByGroupView()
	{
		return listByGroupView;
	}

	/**
	 * @param listByGroupView
	 *            the listByGroupView to set
	 */
	public void setListByGroupView(String listByGroupView)
	{
		this.listByGroupView = listByGroupView;
	}

	/**
	 * @param infoView
	 *            the infoView to set
	 */
	public void setInfoView(String infoView)
	{
		this.infoView = infoView;
	}

	/**
	 * @return the toGroupView
	 */
	public String getToGroupView()
	{
		return toGroupView;
	}

	/**
	 * @param toGroupView
	 *            the toGroupView to set
	 */
	public void setToGroupView(String toGroupView)
	{
		this.toGroupView = toGroupView;
	}

	/**
	 * 显示敏感词列表
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response)
	{
		// The search filter built from the request parameters decides the page and conditions, and
		// the paged result becomes the model of the list view.
		PagedList<FilterWord> pl = getFilterWordService()
				.pagedFilterWords(getSearchFilter(request));

		return ModelAndViewUtil.MODEL(request, getListView(), pl)
				.getModelAndView();
	}

	/**
	 * 按敏感词组显示敏感词列表
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listByGroup(HttpServletRequest request,
			HttpServletResponse response)
	{
		// The group is taken from the request's id parameter, so in this handler id means a group
		// id, not a word id.
		int groupId = this.getId(request);
		SearchFilter sf = this.getSearchFilter(request);
		// Adding an equality condition on groupId to the request's filter narrows the paging to
		// that one group while the other request conditions still apply.
		sf.addEqCondition("groupId", groupId);
		// 分页
		PagedList<FilterWord> pl = getFilterWordService().pagedFilterWords(sf);
		// groupId is put into the model alongside the page so the view can keep the group for its
		// links and paging.
		return ModelAndViewUtil.MODEL(request, getListByGroupView(), pl).add(
				"groupId", groupId).getModelAndView();
	}

	/**
	 * 删除敏感词
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response)
	{
		RequestContext requestContext = this.getRequestContext(request);
		int id = this.getId(request);

		// The word is loaded first because deleteFilterWord takes the entity together with the
		// request context and current user, not a bare id.
		FilterWord fw = this.getFilterWordService().getFilterWord(id);
		this.getFilterWordService().deleteFilterWord(requestContext, fw,
				this.getCurrentUser(request));

		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.getModelAndView();
	}

	/**
	 * 批量删除敏感词
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView deleteFilterWords(HttpServletRequest request,
			HttpServletResponse response)
	{
		RequestContext requestContext = this.getRequestContext(request);
		// Every value of the repeated id parameter is read as an int, so deleting three rows sends
		// id=1&id=2&id=3 and yields [1, 2, 3].
		int[] ids = RequestUtil.getParameterAsIntArray(request, "id");
		this.getFilterWordService().deleteFilterWords(requestContext,ids,this.getCurrentUser(request));
		
		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.getModelAndView();
	}

	public ModelAndView info(HttpServletRequest request,
			HttpServletResponse response)
	{
		// The model entry holds the service's word filter object itself, for the info view to
		// render.
		return ModelAndViewUtil.MODEL(request,this.infoView).add(
				"wordFilterImpl", this.getFilterWordService().getWordFilter())
				.getModelAndView();
	}

	/**
	 * 上传敏感词文件
	 * 
	 * @param req
	 * @param res
	 * @return
	 * @throws IOException
	 */
	public ModelAndView upload(HttpServletRequest req, HttpServletResponse res)
			throws IOException
	{
		RequestContext requestContext = this.getRequestContext(req);

		// The upload is saved into the repository's current temporary directory.
		String path = this.getRepositoryService().getCurrentTempDir();
		// Constructing the MultipartRequest parses the multipart body and writes the uploaded file
		// into that directory.
		MultipartRequest multipartRequest = new MultipartRequest(req, path);
		// The saved name is appended straight onto the directory string, so the directory must end
		// with a separator: "/tmp/" plus "words.txt" gives "/tmp/words.txt".
		String file = path + multipartRequest.getFilesystemName("file");
		try
		{
			// doImport
			this.getFilterWordService().importFilterWords(requestContext,file,this.getCurrentUser(req));
			// The uploaded copy is removed after the import call, whether it succeeds or fails.
			FileUtil.deleteFile(file);
					
			return ModelAndViewUtil.MODEL(req, getSuccessView()).addMessage("成功导入敏感词").getModelAndView(); 
					
		}
		catch (Exception e)
		{
			FileUtil.deleteFile(file);
			return ModelAndViewUtil.MODEL(req, getSuccessView())
					.addErrorMessage(e).getModelAndView();
		}
	}
	

	/**
	 * 导出敏感词
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView export(HttpServletRequest request, HttpServletResponse response)
	throws IOException
	{
		RequestContext requestContext = this.getRequestContext(request);

		String text = null;
		try
		{
			// Only a MAMException from building the text is turned into an error page. The export
			// file name and the download are handled after this block.
			text = getFilterWordService().exportWords();	
		}
		catch (MAMException e)
		{
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(e).getModelAndView();
		}
	
		String fileName = this.getFilterWordService().getExportFileName(requestContext);		
		// The word text is written into the response as a download under the file name from the
		// service.
		ResponseUtil.download(response,fileName,text);
		
		// Returning null tells Spring MVC that the response has already been written, so no view
		// is rendered after the download.
		return null;
	}

}
