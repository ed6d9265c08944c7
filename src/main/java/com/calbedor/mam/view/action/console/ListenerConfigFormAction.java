/*
 * Handles the form for creating or editing a listener configuration tied to an event key. All
 * loading, saving and listing goes through an IMASEventManager supplied by the setter.
 * formBackingObject chooses between a new and an existing config by the request id. onSubmit saves
 * the config and redirects back to that event's listener list, and referenceData supplies the
 * other listeners of the same event.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.ext.ListenerConfig;
import com.calbedor.mam.model.ext.IMASEventManager;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class ListenerConfigFormAction extends FormControllerBase {

	/**
	 * Set through setMasEventManager; every handler dereferences it, so it has to be set before
	 * any request is handled.
	 */
	private IMASEventManager masEventManager;
	
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		int listenerConfigId = (int) getId(request);
		if (listenerConfigId == 0) {
			ListenerConfig listenerConfig = new ListenerConfig();
			return new GenericForm<ListenerConfig>(listenerConfig, true);
		} else {
			ListenerConfig listenerConfig = masEventManager.getListenerConfig(listenerConfigId);
			return new GenericForm<ListenerConfig>(listenerConfig, false);
		}
	}

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		GenericForm<ListenerConfig> form = (GenericForm<ListenerConfig>) command;
		ListenerConfig listenerConfig = form.getElement();
		RequestContext requestContext = getRequestContext(request);
		if (form.isNewForm()) {
			masEventManager.addNewListenerConfig(requestContext, listenerConfig);
		} else {
			masEventManager.updateListenerConfig(requestContext, listenerConfig);
		}
		// Redirects to the listener list for the saved config's event key and returns null, so
		// this controller renders no view itself.
		response.sendRedirect("..//MASEvent/main.do?method=listListener&eventKey="+listenerConfig.getEventKey());
		return null;
	}

	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		// eventKey is trimmed and defaults to an empty string; the same value is passed to the
		// view and used as the equality filter.
		String eventKey = RequestUtil.getParameterAsTrimed(request, "eventKey", "");
		model.put("eventKey", eventKey);
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("eventKey", eventKey);
		GenericForm<ListenerConfig> form = (GenericForm<ListenerConfig>) command;
		// When editing, the config itself is left out, so the list holds only the other listeners
		// under the same event key, unpaged and sorted by order descending.
		if (!form.isNewForm()) {
			sf.addNotEqCondition("id", form.getElement().getId());
		}
		sf.setOrderBy("order desc");
		List<ListenerConfig> listeners = masEventManager.listAllListener(sf);
		model.put("listeners", listeners);
		return model;
	}

	public IMASEventManager getMasEventManager() {
		return masEventManager;
	}

	public void setMasEventManager(IMASEventManager masEventManager) {
		this.masEventManager = masEventManager;
	}

}
