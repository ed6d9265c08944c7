/*
 * Creates console users and changes an existing user's roles through one form. formBackingObject
 * loads the user named by the request id, or starts a new, empty form when no user is found.
 * referenceData supplies every role plus the user's current roles keyed by description, for the
 * role choices. onSubmit adds a new user and then assigns the submitted "roles" ids; for an
 * existing user it only assigns roles. A MAMException from the service is shown on the success
 * view rather than thrown.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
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

public class ConsoleUserFormAction  extends FormControllerBase {
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request,
                                    HttpServletResponse response, Object command, BindException errors)
            throws Exception {
        RequestContext requestContext = getRequestContext(request);
        @SuppressWarnings("unchecked")
        GenericForm<User> form = (GenericForm<User>) command;
        ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,
                getSuccessView());
        User user = form.getElement();
        try {
            // The ids are read before the branch so both paths use them. For a new user,
            // addNewUser runs first, so setRoles works on a user the service has already added;
            // the existing-user path calls setRoles alone.
            int[] rolesIds = RequestUtil.getParameterAsIntArray(request, "roles");
            if (form.isNewForm()) {
                getUserService().addNewUser(requestContext, user);
                getUserService().setRoles(requestContext, user, rolesIds,false);
            } else {
                getUserService().setRoles(requestContext, user, rolesIds,true);
            }
        } catch (MAMException e) {
            // A MAMException from any of these calls still leads to the success view, with the
            // error message added; other exceptions propagate out of onSubmit.
            return mvBuilder.addErrorMessage(e).getModelAndView();
        }
        return mvBuilder.getModelAndView();
    }

    @Override
    protected Object formBackingObject(HttpServletRequest request)
            throws Exception {
        // Only a user that exists is also exposed as the "user" request attribute; any id without
        // a match yields a blank form.
        int userId = getId(request);
        User user = getUserService().get(userId);
        if (user == null)
            return new GenericForm<User>(new User(), true);
        request.setAttribute("user", user);
        return new GenericForm<User>(user, false);
    }

    @Override
    protected Map<String, Object> referenceData(HttpServletRequest request,
                                                Object command, Errors errors) throws Exception {
        Map<String, Object> model = new HashMap<String, Object>();
        List<Role> roles = getRoleService().listRoles();
        model.put("roles", roles);
        int userId = getId(request);
        User user = getUserService().get(userId);
        // For a new user this map stays empty, so the view always receives a map under
        // "rolesByUser". Two roles sharing a description end up as one entry, the later one
        // winning.
        List<Role> rolesByUser = null;
        Map<String, Object> rolesMap = new HashMap<String, Object>();
        if (user != null) {
            rolesByUser = getUserService().listRolesByUser(user);
            for (Role role : rolesByUser) {
                rolesMap.put(role.getDescription(), role);
                if (logger.isDebugEnabled())
                    logger.debug("rolesByUser is：" + role.getDescription());
            }
        }
        model.put("rolesByUser", rolesMap);
        return model;
    }

}
