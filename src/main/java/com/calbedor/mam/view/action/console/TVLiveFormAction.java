/*
 * Form controller that creates or edits a TV live channel. formBackingObject picks the mode: id 0
 * gives an empty new form, and any other id loads the channel and also exposes it as the "tvlive"
 * request attribute. On submit the times are normalised first; an edit then passes both the new
 * and the stored channel to deleteOverTimeCalendars before the update.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class TVLiveFormAction extends FormControllerBase {

	@SuppressWarnings("unchecked")
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,	HttpServletResponse response, Object command, BindException errors) throws Exception {
		GenericForm<TVLive> form = (GenericForm<TVLive>) command;
		TVLive live = form.getElement();
		// Full-width colons typed with a Chinese input method become ASCII colons, so "08：00"
		// turns into "08:00", the HH:mm form that checkEndTime parses.
		live.setStartTime(live.getStartTime().replace("：", ":"));
		live.setEndTime(live.getEndTime().replace("：", ":"));
		RequestContext reqCtx = getRequestContext(request);
		if (form.isNewForm()) {
			getLiveService().addNew(live,reqCtx);
		} else {
			// The stored copy is read before update, so deleteOverTimeCalendars receives the old
			// values as well as the new ones.
			TVLive oldlive=getLiveService().getTVLive(live.getId());
			getLiveService().deleteOverTimeCalendars(live,oldlive);
			getLiveService().update(live, reqCtx);
		}
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}
 
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		int tvliveId = getId(request);
		if (tvliveId==0) {
			TVLive tvlive = new TVLive();
			return new GenericForm<TVLive>(tvlive, true);
		}
		else{
			TVLive tvlive =getLiveService().getTVLive(tvliveId);
			request.setAttribute("tvlive", tvlive);
			return new GenericForm<TVLive>(tvlive,false);
		}
	}

}
