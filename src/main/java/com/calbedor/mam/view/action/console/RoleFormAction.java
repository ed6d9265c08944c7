/*
 * Adds or edits a role and its set of rights through a Spring form controller. formBackingObject
 * always exposes every right as "rights". For a nonzero id it also loads the stored role, exposes
 * its current rights as rightsByRole and wraps the role as an existing form. onSubmit reads the
 * new-form flag set there to choose between add and update.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Right;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 角色操作Action<br/>
 * 
 */
public class RoleFormAction extends FormControllerBase
{

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,BindException errors) throws Exception
    {
        RequestContext requestContext = getRequestContext(request);
        
        GenericForm<Role> roleForm = (GenericForm<Role>) command;
        Role role = roleForm.getElement();
        // The checked right ids are read straight from the request rather than from the bound
        // form, and they go to the service together with the role.
        int[] rightIds = RequestUtil.getParameterAsIntArray(request,"rightIds");
        // The flag comes from formBackingObject: true only when the request id was 0.
        if (roleForm.isNewForm())
        {
            getRoleService().add(requestContext, role, rightIds);
        }
        else
        {
            getRoleService().update(requestContext, role, rightIds);
        }
        
        return new ModelAndView(getSuccessView());
    }

    protected Object formBackingObject(HttpServletRequest request) throws Exception
    {
        int insideId = getId(request);
        
        List<Right> rights = getRoleService().listAllRights();
        request.setAttribute("rights", rights);
        
        // A zero id yields a blank Role flagged new, so the later submit takes the add branch
        // instead of update.
        if (insideId != 0)
        {
            Role role = getRoleService().get(insideId);
            // The role's existing rights let the form show which boxes are already checked.
            request.setAttribute("rightsByRole", role.listRights());
            return new GenericForm<Role>(role,false);
        }
        else
        {
            return new GenericForm<Role>(new Role(),true);
        }
    }
    
}
