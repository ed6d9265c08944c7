/*
 * Console handlers for video categories, which form a tree: list, detail, delete, a category's
 * videos, type selection and moving a category under another parent. Lookups go through the
 * category service inherited from MultiActionBase. Depending on the handler, a missing record
 * either throws MAMException or returns the include/return1 view with a message. A move resolves
 * the source category and the target parent (target id 0 becomes a synthetic root), asks the
 * service to move it, and reports the old and new parent paths built by the injected UrlHelper.
 * That helper must be set before moveToType runs.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.TreeWrapper;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 视频分类的Action。
 * <P>视频分类在其数据表现上是树型结构，本类同时支持多级视频分类的创建。</P>
 * 
 * 
 */
public class CategoryAction extends MultiActionBase {
	private String listVideosView; // 分类下视频列表的view
	/**
	 * View used by typeSelectViewForRecordPlan; it is set by a setter and has no getter.
	 */
	private String selectTypeView;
	/**
	 * View used by moveEntry.
	 */
	private String moveEntryView;
	
	public void setMoveEntryView(String moveEntryView) {
		this.moveEntryView = moveEntryView;
	}

	public void setSelectTypeView(String selectTypeView) {
		this.selectTypeView = selectTypeView;
	}

	/**
	 * 显示所有的视频分类
	 * 
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		// Categories are fetched without paging, so the whole set is available for the tree, and
		// the newest ids come first.
		SearchFilter sf = RequestTranslator.getNoPagedSearchFilter(request);
		sf.setOrderBy("id desc");
		// An errMsg parameter is shown as the page message; when it is absent, the message is an
		// empty string.
		Object masMsg = request.getParameter("errMsg");
		String msg = "";
		if(masMsg != null) {
			msg = masMsg.toString();
		}
		List<Category> categories = new ArrayList<Category>();
		// 如果搜索类型的话.就不排树型了.要不然无法排查啊..
		if (!StringHelper.isEmpty(RequestUtil.getParameter(request, "sWord",""))) {
			// When a search word is given, the matching categories are shown as a flat list in
			// id-descending order instead of as a tree.
			categories = this.getCategoryService().pagedAll(sf).getPageItems();
		} else {
			// Without a search word, every category is handed to TreeWrapper and read back through
			// getDLRList for display.
			TreeWrapper<Category> treeWrapper = TreeWrapper.build(Category.class).setElements(getCategoryService().pagedAll(sf).getPageItems());
			categories = treeWrapper.getDLRList();
		}
		
		return ModelAndViewUtil.MODEL(request, getListView())
				.add("categories", categories).addMessage(msg)
				.getModelAndView();
	}

	/**
	 * 删除视频分类
	 * 
	 */
	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		// 目标对象
		int cateId = getId(request);
		Category category = getCategoryService().getCategory(cateId);
		// AssertUtil stops the delete when the id matches no category, before any service call is
		// made.
		AssertUtil.notNull(category, "category is null!");
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getSuccessView());
		// A MAMException from the service is shown as the message on the success view rather than
		// failing the request.
		try {
			getCategoryService().deleteCategory(requestContext, category);
			mvBuilder.addMessage(new StringBuilder("删除分类[").append(category.getName())
					.append("]成功.").toString());			
		} catch(MAMException e) {
			mvBuilder.addMessage(e.getMessage());
		}
		return mvBuilder.getModelAndView();
	}


	public ModelAndView detail(HttpServletRequest request,HttpServletResponse response) {
		Category category = getCategoryService().getCategory(RequestTranslator.getId(request));
		// A missing category goes to include/return1 with a message instead of to the detail view.
		if (category == null) {
			return 
				ModelAndViewUtil.MODEL(request, "include/return1")
				.addMessage("不存在的分类")
				.getModelAndView();
		}
		// The category's DN names are looked up separately by id and passed to the view alongside
		// the category.
		String categoryDnNames = getCategoryService().getCategoryDnNames(category.getId());
		return 
			ModelAndViewUtil.MODEL(request, getDetailView(), category)
			.add("categoryDnNames", categoryDnNames)
			.getModelAndView();
	}

	/**
	 * 视频列表
	 */
	public ModelAndView listVideos(HttpServletRequest request,
			HttpServletResponse response) {
		int categoryId = getId(request);
		Category category = getCategoryService().getCategory(categoryId);
		// Videos are paged by the request id itself with the request's search filter; the category
		// object is only added to the view for display.
		SearchFilter searchFilter = getSearchFilter(request);
		PagedList<MASVideo> videosInCategory = getVideoService()
				.pagedVideosByCategory(categoryId, searchFilter);
		return ModelAndViewUtil.MODEL(request, getListVideosView(),videosInCategory)
				.add("category", category).getModelAndView();
	}


	public String getListVideosView() {
		return listVideosView;
	}

	public void setListVideosView(String listVideosView) {
		this.listVideosView = listVideosView;
	}
	/**
	 * 选择结构类型
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException 
	 */
	public ModelAndView typeSelectView(HttpServletRequest request, 
			HttpServletResponse response) throws IOException {
		// currentTypeId defaults to -1, and whenever the lookup returns null, a MAMException is
		// thrown rather than a message view returned.
		int currentTypeId = RequestUtil.getParameterAsInt(request, "currentTypeId", -1);
		Category category = this.getCategoryService().getCategory(currentTypeId);
		if (category == null) {
			throw new MAMException("不存在的分类");
		}
		// The view name is fixed here, while typeSelectViewForRecordPlan uses the injected
		// selectTypeView.
		return ModelAndViewUtil.MODEL(request,"console/category/selectType").add("currentCategory", category).getModelAndView();
	}
	
	public ModelAndView typeSelectViewForRecordPlan(HttpServletRequest request, 
			HttpServletResponse response) throws IOException {
		return ModelAndViewUtil.MODEL(request, selectTypeView).getModelAndView();
	}

	/**
	 * 移动分类
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView moveToType(HttpServletRequest request, HttpServletResponse response) {
	    // 来源分类ID（将移动该ID对应的分类）
		int sourceTypeId = RequestUtil.getParameterAsInt(request, "fromTypeId", -1);
		//---paramter check---
		if (sourceTypeId < 0) {
			// A missing fromTypeId (default -1) aborts with MAMException, whereas a missing target
			// parent below returns a message view instead.
			throw new MAMException("未指明要移动哪个分类下的视频");
		}
		// The source is resolved first, so a missing source throws before the target is checked;
		// its current parent is kept only to describe the move in the final message.
		Category sourceCategory = this.getSourceCategory(sourceTypeId);
		Category sourceParentCategory = this.getParentCategory(sourceCategory.getParentId());//用于提示移动消息
		
		int targetParentTypeId = RequestUtil.getParameterAsInt(request, "targetParentTypeId", -1);//将移动到该ID对应的目标父分类下
		// A negative value means the parameter was absent; 0 is allowed and stands for the root.
		if(targetParentTypeId < 0) {
			return 
				ModelAndViewUtil.MODEL(request, "include/return1")
				.addMessage("未指定目标父分类")
				.getModelAndView();
		}
		// For id 0 this yields the synthetic root built in getParentCategory, not a stored record.
		Category targetParentCategory = this.getParentCategory(targetParentTypeId);
		//---business---
		try {
			// A MAMException from the move goes to include/return1 with its message, and the
			// success message is never built.
			this.getCategoryService().moveTo(getRequestContext(request), sourceCategory, targetParentCategory);
		} catch (MAMException e) {
			return 
				ModelAndViewUtil.MODEL(request, "include/return1")
				.addMessage(e.getMessage())
				.getModelAndView();
		}
		// The message names the moved category and both parent paths from urlHelper; for a move to
		// the root, the target path is built from the synthetic root category.
		return 
			ModelAndViewUtil.MODEL(request, getSuccessView())
			.addMessage(new StringBuilder("分类【")
			.append(sourceCategory.getName())
			.append("】已从【")
			.append(urlHelper.buildVideoCategoryDNNames(sourceParentCategory))
			.append("】下移动到【")
			.append(urlHelper.buildVideoCategoryDNNames(targetParentCategory))
			.append("】下").toString())
			.getModelAndView();
	}
	
	/**
	 * Looks up the category to be moved and throws MAMException when it does not exist.
	 */
	private Category getSourceCategory(int fromTypeId) {
		Category fromCategory = this.getCategoryService().getCategory(fromTypeId);
		if (fromCategory == null) {
			throw new MAMException("来源分类不存在");
		}
		return fromCategory;
	}
	
	// 父分类ID为0时返回虚拟的根节点
	private Category getParentCategory(int targetParentTypeId) {
		Category targetParentCategory = null;
		// Any nonzero id must match a stored category; otherwise a MAMException is thrown.
		if (targetParentTypeId != 0) {
			targetParentCategory = this.getCategoryService().getCategory(targetParentTypeId);
			if (targetParentCategory == null) {
				throw new MAMException("不存在的目标父分类");
			}
		} else {
			// The root is built fresh on each call and never stored; moveTo receives it as the
			// target parent.
			targetParentCategory = new Category();
			targetParentCategory.setName("根节点");
			targetParentCategory.setId(0);
			// the root has no DN: a category moved under it gets its own id as DN (CategoryService.updateToTarget)
			targetParentCategory.setDn("");
			targetParentCategory.setLevel(0);
			targetParentCategory.setRootId(0);
		}
		return targetParentCategory;
	}
	
	
	public ModelAndView moveEntry(HttpServletRequest request, HttpServletResponse response) {
		// An absent id defaults to -1 and gets a message view; 0 passes this check and goes on to
		// the lookup.
		int categoryId = RequestUtil.getParameterAsInt(request, "id", -1);
		if (categoryId < 0) {
			return 
				ModelAndViewUtil.MODEL(request, "include/return1")
				.addMessage("未指定分类ID")
				.getModelAndView();
		}
		Category category = this.getCategoryService().getCategory(categoryId);
		if (category == null) {
			return 
				ModelAndViewUtil.MODEL(request, "include/return1")
				.addMessage("不存在的分类")
				.getModelAndView();
		}
		// The view gets every category rendered by TreeWrapper as HTML select options, plus this
		// category's DN names and the category itself.
		return 
			ModelAndViewUtil
			.MODEL(request, moveEntryView)
			.add("categoryOptions", TreeWrapper.build(Category.class).setElements(getCategoryService().listAllCategories()).display(TreeWrapper.DisplayPolicy.HTMLSELECT))
			.add("categoryDNNames", getCategoryService().getCategoryDnNames(categoryId))
			.add("category", category)
			.getModelAndView();
	}
	
	/**
	 * Builds the parent path text in moveToType's success message; it is set through setUrlHelper.
	 */
	private UrlHelper urlHelper;
	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}
}
