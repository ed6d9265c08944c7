/*
 * Form controller that edits which rights a role holds on a target. formBackingObject loads the
 * role, the rights available for that target and the role's existing role-right rows, and puts
 * them on the request for the form page. onSubmit saves the checked right ids back through the
 * role service. Both methods compute the same scope identifier: a builder is looked up in
 * identifierBuilders under target + "_identifier" and, if one is found, it builds the identifier
 * from targetId; otherwise the wildcard "*" is used. The map starts empty and is replaced through
 * its setter.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Right;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.bo.RoleRight;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class AuthorFormAction extends FormControllerBase {
	/**
	 * Builders keyed by target name plus the suffix "_identifier", e.g. target "x" is looked up as
	 * "x_identifier"; an absent key leaves the identifier at "*".
	 */
	Map<String, IAuthorIdentifierBuilder> identifierBuilders = new HashMap<String, IAuthorIdentifierBuilder>();

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
            BindException errors) throws Exception
    {
		@SuppressWarnings("unchecked")
		GenericForm<Role> roleForm = (GenericForm<Role>) command;
		Role role = roleForm.getElement();
		// targetId defaults to 0 and target to "" when the parameters are missing, so an empty
		// target looks up the key "_identifier".
		int[] rightIds =RequestUtil.getParameterAsIntArray(request, "rightIds");
		int targetId=RequestUtil.getParameterAsInt(request, "targetId", 0);
		String target=RequestUtil.getParameter(request, "target", "");
		
		String identifier="*";
		if(rightIds.length>=0){
			IAuthorIdentifierBuilder identifierBuilder = this.identifierBuilders.get(target+"_identifier");
			if(identifierBuilder!=null){
				identifier=identifierBuilder.buildIdentifierByParentId(targetId);
			}
		}
		// The role service gets the role, the target, the selected right ids and the scope
		// identifier; target and targetId are then passed on to the success view.
		this.getRoleService().addRoleRight(role, target, rightIds,identifier);
		ModelAndViewUtil modelAndViewUtil = ModelAndViewUtil.MODEL(request, this.getSuccessView());
		modelAndViewUtil.add("target", target);
		modelAndViewUtil.add("targetId", targetId);
		return modelAndViewUtil.getModelAndView();
    }
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception
	{
		// insideId is the role id from the request; it drives the rights listing, the role-right
		// filter and the role loaded for the form.
		int insideId = this.getId(request);
		int targetId=RequestUtil.getParameterAsInt(request, "targetId", 0);
		String target=RequestUtil.getParameter(request, "target", "");
		String identifier="*";
		IAuthorIdentifierBuilder identifierBuilder = this.identifierBuilders.get(target+"_identifier");
		if(identifierBuilder!=null){
			identifier=identifierBuilder.buildIdentifierByParentId(targetId);
		}
		List<Right> rights = this.getRoleService().listRightsByTarget(insideId, target);
		// Unpaged filter for rows of this role whose identifier is the one computed above; the
		// in-condition holds that single value.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("insideRoleId", insideId);
		sf.addInCondition("identifier", new Object[]{identifier});
		List<RoleRight> roleRights = this.getRoleService().listRoleRight(sf);
		
		request.setAttribute("rights", rights);
		request.setAttribute("roleRights", roleRights);
		request.setAttribute("target", target);
		request.setAttribute("targetId", targetId);
		
		Role role = this.getRoleService().get(insideId);
		// false marks the form as editing an existing role, the opposite of the true used for new
		// objects.
		return new GenericForm<Role>(role, false);
	}
	
	public void setIdentifierBuilders(Map<String, IAuthorIdentifierBuilder> identifierBuilders)
	{
		// Replaces the default empty map; until this is called every lookup misses and "*" is
		// used.
		this.identifierBuilders = identifierBuilders;
	}
}
