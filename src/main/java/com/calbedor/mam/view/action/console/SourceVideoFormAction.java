/*
 * Handles the console form that registers a source video as a new MASVideo. formBackingObject
 * wraps either an empty SourceVideo or one loaded by the request's object id, and referenceData
 * fills the model with categories, types, size limits, languages, regions, samples and the upload
 * permission. onSubmit saves the bound video, and when the request carries a nonzero live id it
 * also links the video to that live item, as its recording or as a related video, then returns to
 * the live list view. liveListView must be injected through its setter before any submission with
 * a live id.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.xss.SafeHtmlUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.util.TreeWrapper;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class SourceVideoFormAction extends FormControllerBase
{

	/**
	 * View path that gets '&id=' plus the live id appended after a live-linked upload; set only
	 * through setLiveListView.
	 */
	private String liveListView;

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception
	{
		// An add-new request gets a fresh SourceVideo flagged as new; any other request loads the
		// existing source video by object id and is flagged as not new.
		if (isAddNewRequest(request))
		{
			return new GenericForm<SourceVideo>(new SourceVideo(), true);
		}
		SourceVideo video = getVideoService().getSourceVideo(getObjectId(request));
		return new GenericForm<SourceVideo>(video, false);
	}

	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception
	{
		final RequestContext requestContext = getRequestContext(request);
		// A live id of 0 skips the live-linking branch below, and any other value sends the saved
		// video to that live item.
		final int liveId = getId(request);

		// 是否是录像
		final String isLiveRecord = request
				.getParameter("isLiveRecord");

		// The category comes from typeId, falling back to element.categoryIdOnCreated and then to
		// -1; for example, with typeId absent and element.categoryIdOnCreated=7 the result is 7.
		final int categoryId = RequestUtil
				.getParameterAsInt(request, "typeId",
						RequestUtil.getParameterAsInt(request,
								"element.categoryIdOnCreated", -1));
		@SuppressWarnings("unchecked")
		final GenericForm<SourceVideo> form = (GenericForm<SourceVideo>) command;
		// 防xss攻击
		form.getElement().setTitle(
				SafeHtmlUtil.getSafeHtml(form.getElement().getTitle()));

		final SourceVideo sourceVideo = form.getElement();
		// The source video records the root of the chosen category's tree, while addNewMASVideo
		// below is given categoryId itself.
		sourceVideo.setCategoryIdOnCreated(getCategoryService()
				.getRootCategoryByCateId(categoryId).getId());
		MASVideo video = null;
		int userId = requestContext.getUserId();
		final User user = getUserService().get(userId);
		// A form flagged as new ends in IllegalStateException, so the save path is reached only
		// from a backing object built on an existing source video.
		if (form.isNewForm())
		{
			throw new IllegalStateException("isNewForm() should not true: "
					+ form);
		}
		else
		{
			// When frontUserCanUpload is false, nothing is saved and the success view is returned
			// with a message added.
			if (getUserService().frontUserCanUpload(user))
			{
				video = getVideoService().addNewMASVideo(requestContext,
						sourceVideo, new int[] { categoryId });
				if (liveId != 0)
				{
					// Only the exact value 'yes' links the video as the live item's recording; any
					// other value, including an absent one, links it as a related video. In each
					// branch the isXUploaded call runs before the matching add call.
					if ("yes".equals(isLiveRecord))
					{
						getLiveService().isRecordUploaded(liveId, requestContext);
						getLiveService().addRecordVideoId(liveId, video,
								requestContext);
					}
					else
					{
						getLiveService().isRelatedUploaded(liveId, requestContext);
						getLiveService().addRelatedVideo(liveId, video,
								requestContext);
					}
					// The referenced marker is the live reference tag followed directly by the
					// live id (tag T with id 12 gives T12), and updateMASVideo then persists it.
					video.setReferenced(getLiveService().getLIVE_REFERENCE_TAG()
							+ "" + liveId);
					getVideoService().updateMASVideo(requestContext, video, null);
					// Returns to the live list for this live item; for example, live id 12 gives
					// liveListView + '&id=12'.
					return ModelAndViewUtil.MODEL(request, liveListView + "&id=" + liveId).getModelAndView();
				}
				else
				{
					return ModelAndViewUtil.MODEL(request, getSuccessViewWithAssignTypeId(request)).getModelAndView();
				}
			}
			else
			{
				return ModelAndViewUtil.MODEL(request, getSuccessViewWithAssignTypeId(request)).addMessage("前台用户不能上传视频").getModelAndView();
			}
		}
	}

	/**
	 * Appends '&typeId=' only when assignTypeId is a positive integer. A missing or non-positive
	 * value (default -1) leaves the success view unchanged, and assignTypeId=5 yields successView
	 * + '&typeId=5'.
	 */
	private String getSuccessViewWithAssignTypeId(HttpServletRequest request)
	{
		String successView = getSuccessView();
		int assignTypeId = RequestUtil.getParameterAsInt(request, "assignTypeId", -1);
		if (assignTypeId > 0)
		{
			successView += "&typeId=" + assignTypeId;
		}
		return successView;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception
	{
		final int liveId = getId(request);
		final String isLiveRecord = request
				.getParameter("isLiveRecord");
		// The same two parameters that onSubmit reads are exposed to the view as request
		// attributes.
		request.setAttribute("liveId", liveId);
		request.setAttribute("isLiveRecord", isLiveRecord);

		Map<String, Object> model = new HashMap<String, Object>();

		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.setOrderBy("id desc");
		// Parent categories are listed newest first (id desc) without paging.
		model.put("categories", getCategoryService().listAllParentCategory(sf, request));
		
		// 获取所有的types
		SearchFilter sfForTypes = SearchFilter.getNoPagedFilter();
		model.put("types", getCategoryService().listTypes(sfForTypes));
		
		model.put("maxSize", getVideoService().getMaxVideoSize());
		model.put("languages", getVideoService().listAllInUseLanguage());
		model.put("regions", getVideoService().listAllInUseRegion());

		model.put("frontMaxSize", getVideoService().getFrontMaxVideoSize());

		model.put("extUpload", getVideoService().getExtUpload());

		final RequestContext requestContext = getRequestContext(request);
		int userId = requestContext.getUserId();
		final User user = getUserService().get(userId);
		// This is the same permission check that onSubmit makes before saving.
		model.put("frontUserCanUpload", getUserService().frontUserCanUpload(user));

		final SearchFilter sfForSample = SearchFilter.getNoPagedFilter();
		sfForSample.setOrderBy("id desc");
		model.put("samples", getSampleService().listAllSample(sfForSample));

		Boolean isVideoSplitUsable = getVideoService().isVideoSplitUsable();
		// The model holds the string 'true' or 'false' rather than a Boolean.
		model.put("isVideoSplitUsable", isVideoSplitUsable.toString());

		final List<Category> categories = getCategoryService().listAllCategories();
		// All categories are rendered by TreeWrapper as HTML select options using its HTMLSELECT
		// display policy.
		model.put("categoryOptions", TreeWrapper.build(Category.class).setElements(categories).display(TreeWrapper.DisplayPolicy.HTMLSELECT));

		return model;
	}

	public void setLiveListView(String liveListView)
	{
		this.liveListView = liveListView;
	}

}
