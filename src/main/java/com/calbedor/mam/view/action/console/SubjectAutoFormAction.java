/*
 * Creates or updates a subject, then offers the published videos whose title matches the subject's
 * name as the next step. formBackingObject starts a new subject when the request id is 0 and loads
 * the existing one otherwise. onSubmit runs the title search, saves the subject, and renders
 * nextStepView with the subject and the matching videos.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class SubjectAutoFormAction extends FormControllerBase
{
	private String nextStepView;
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception
	{
		GenericForm<Subject> subjectForm = (GenericForm<Subject>) command;
		RequestContext requestContext = getRequestContext(request);
		Subject subject = subjectForm.getElement();
		// The search runs before the save and uses only the bound name, so its result does not
		// depend on the save.
		List<PublishedVideo> videoList = listPublishedVideoByNameLike(request, subject);
		if (subjectForm.isNewForm()) {
			int id = getSubjectService().addNewSubject(requestContext, subject);
			// The generated id is copied back so the next-step view receives the saved subject's
			// id.
			subject.setId(id);
		} else {
			getSubjectService().updateSubject(requestContext, subject);
		}
		return ModelAndViewUtil.MODEL(request, getNextStepView(), subject).add(videoList).getModelAndView();
	}

	private List<PublishedVideo> listPublishedVideoByNameLike(
			HttpServletRequest request, Subject subject)
	{
		SearchFilter sf = getSearchFilter(request);
		// The request's result limit is overridden before the title condition is added.
		sf.setMaxResults(-1);
		sf.addCondition("like","title",subject.getName());
		List<PublishedVideo> videoList = getVideoService().listPublishedVideos(sf);
		return videoList;
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception
	{

		int subjectId = getId(request);
		// Only an id of exactly 0 starts a new subject; any other id is looked up.
		if (subjectId == 0)
		{
			return new GenericForm<Subject>(new Subject(), true);
		}
		Subject subject = getSubjectService().getSubject(subjectId);
		return new GenericForm<Subject>(subject, false);
	}
	public String getNextStepView()
	{
		return nextStepView;
	}

	public void setNextStepView(String nextStepView)
	{
		this.nextStepView = nextStepView;
	}

}
