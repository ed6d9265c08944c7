/*
 * Form controller that creates or edits a video server. formBackingObject supplies the form
 * object, referenceData adds the current repository for the form view, and onSubmit sends the
 * bound form to the video server service. The form itself decides whether the submit adds or
 * updates, and both outcomes end on the success view with the server attached.
 */
package com.calbedor.mam.view.action.console;

import static com.calbedor.mam.view.util.ModelAndViewUtil.MODEL;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.VideoServerForm;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class VideoServerFormAction extends FormControllerBase {
	private static final Logger LOG = Logger.getLogger(VideoServerFormAction.class);
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		VideoServerForm vsForm = (VideoServerForm) command;
		RequestContext reqCtx = this.getRequestContext(request);
		// The server object is taken from the form before the service call, and it is the one
		// added to the model in every branch.
		VideoServer server = vsForm.getElement();
		if (vsForm.isNewForm()) {
			this.getVideoServerService().addNew(reqCtx, vsForm);
		} else {
			try {
				// Only updates are caught. A failure is logged at debug level and its message is
				// shown on the success view, while an exception from addNew propagates.
				this.getVideoServerService().update(reqCtx, vsForm);
			} catch (Exception e) {
				if(LOG.isDebugEnabled()){
					LOG.debug("update exception:"+e.getMessage());
				}
				return MODEL(request, this.getSuccessView()).add(server)
				.addMessage(e.getMessage()).getModelAndView();
			}
		}
		return MODEL(request, this.getSuccessView()).add(server).getModelAndView();
	}

	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		int serverId = this.getId(request);
		// An id of 0 gives an empty form for creating a server; any other id wraps the stored
		// server in a form.
		if(serverId == 0) return new VideoServerForm();
		VideoServer videoServer = this.getVideoServerService().get(serverId);
		VideoServerForm form = new VideoServerForm(videoServer);
		return form;
	}
	
	protected Map<String, Repository> referenceData(HttpServletRequest request)
			throws Exception {
		Map<String,Repository> model = new HashMap<String,Repository>();
		// The form view receives the current repository under the key "repo".
		model.put("repo", this.getRepositoryService().getCurrentRepository());
		return model;
	}

}
