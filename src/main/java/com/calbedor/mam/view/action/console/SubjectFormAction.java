/*
 * Creates or updates a subject, then shows it with its paged published videos. formBackingObject
 * starts a new subject when the request id is 0 and loads it otherwise. onSubmit saves through the
 * subject service, copies a new id back, and puts the subject and its videos into request
 * attributes before rendering the success view.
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

public class SubjectFormAction extends FormControllerBase {
	private String nextStepView;

	protected ModelAndView onSubmit(HttpServletRequest request,HttpServletResponse response, Object obj, BindException e)throws Exception {

		 GenericForm<Subject> subjectForm = (GenericForm<Subject>)obj;
		 // 取出RequestContext
		 RequestContext requestContext = getRequestContext(request);
		 SearchFilter searchFilter = getSearchFilter(request);
		 // 取出subject
		 Subject subject = subjectForm.getElement();
		 // 新建

		  if (subjectForm.isNewForm()) {
		  // subjectForm.getElement() is the same object as subject, so setting the id below
		  // updates what the view receives.
		  int id = getSubjectService().addNewSubject(requestContext, subjectForm.getElement());
		  // 设置id
		  subject.setId(id);
		  }
		  // 修改
		  else
		  {
		  getSubjectService().updateSubject(requestContext,subjectForm.getElement());
		  }

		  // This must follow the save, because for a new subject the id used here is the one just
		  // assigned.
		  List<PublishedVideo> videosInSubject = getVideoService().pagedPublishedVideoBySubject(subject.getId(), searchFilter);
		  // These are passed as request attributes rather than model entries, and the success view
		  // reads them from there.
		  request.setAttribute("subject", subject);
		  request.setAttribute("videosInSubject", videosInSubject);
		  
		  return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();

	}

	protected Object formBackingObject(HttpServletRequest request)throws Exception {

		// 取出id
		  int subjectId = getId(request);
		  // 为0新建
		  if (subjectId == 0)
		  {
		  return new GenericForm<Subject>(new Subject(), true);
		  }
		  // 修改
		  Subject subject = getSubjectService().getSubject(subjectId);
		  return new GenericForm<Subject>(subject, false);
	}

	public String getNextStepView() {
		return nextStepView;
	}

	public void setNextStepView(String nextStepView) {
		this.nextStepView = nextStepView;
	}

}
