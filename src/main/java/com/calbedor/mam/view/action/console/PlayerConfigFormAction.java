/*
 * Backs the player configuration form. formBackingObject loads either the default player or the
 * one with the requested id, and exposes it and its logo as request attributes. referenceData adds
 * every player logo and skin for the form's choices. onSubmit saves the edited player and
 * redirects back to its edit page.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.PlayerConfig;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class PlayerConfigFormAction extends FormControllerBase {
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception {
		GenericForm<PlayerConfig> rsForm = (GenericForm<PlayerConfig>)command;
		PlayerConfig player = rsForm.getElement();
		// logoAlpha is read from the raw parameter, 0.0 when absent, and overrides whatever was
		// bound onto the form element.
		double logoAlpha = RequestUtil.getParameterAsDouble(request, "logoAlpha", 0.0);
		player.setLogoAlpha(logoAlpha);
		RequestContext reqCtx = getRequestContext(request);
		getPlayerConfigService().update(player, reqCtx);
		// For example, player id 7 redirects to ./edit.do?id=7.
		response.sendRedirect(new StringBuilder("./edit.do?id=").append(player.getId()).toString());
		return null;
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		int playerId = getId(request);
		// An id of 0 selects the default player. Its form is flagged true, while the form for an
		// existing id is flagged false.
		if(playerId == 0) {
			PlayerConfig defaultPlayer = getPlayerConfigService().getDefaultPlayer();
			request.setAttribute("player", defaultPlayer);
			request.setAttribute("logo", getLogoService().getLogo(defaultPlayer.getLogoId()));
			return new GenericForm<PlayerConfig>(defaultPlayer, true);
		} else {
			PlayerConfig player = getPlayerConfigService().get(playerId);
			request.setAttribute("player", player);
			request.setAttribute("logo", getLogoService().getLogo(player.getLogoId()));
			return new GenericForm<PlayerConfig>(player, false);
		}
	}
	
	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request, Object command, Errors errors) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		model.put("logos", getLogoService().listAllPlayerLogo());
		model.put("skins", getPlayerConfigService().listAllSkins());
		return model;
	}
}
