/*
 * Handles the console form where a user edits their own profile. formBackingObject builds an edit
 * copy of the session user with the new flag false and puts that copy and its roles on the
 * request. referenceData adds the user types plus any parent reference data. onSubmit saves the
 * form: a new form goes straight to addNewUser. An edit is refused unless the form id equals the
 * session user's id; the form fields are then copied onto the session user, saved, and restored if
 * the save fails. Any MAMException becomes an error message on the success view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.MASContextUtil;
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

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class UserFormAction extends FormControllerBase {
    // Log
    private static final Logger LOG = Logger.getLogger(UserFormAction.class);

    @SuppressWarnings("unchecked")
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request,
            HttpServletResponse response, Object command, BindException errors)
            throws Exception {

        RequestContext requestContext = getRequestContext(request);
        // The cast depends on formBackingObject below returning a GenericForm of User; that method
        // always passes false as the new flag.
        GenericForm<User> form = (GenericForm<User>) command;
        ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,
                getSuccessView());

        IMediaAssetServer mamServer = MASContextUtil
                .getMediaAssetServer(request);

        try {
            if (form.isNewForm()) {
                // 新建时取对象
                getUserService().addNewUser(requestContext, form.getElement());
            } else {
                // 编辑时候的特别考虑
                User userInSession = getSessionService().getCurrentUser(request);
                // Comparing the session id with the bound form id is the only check that keeps one
                // user from submitting changes to another user's record.
                int idFromSession = userInSession.getId();
                int idFromForm = form.getElement().getId();

                // 日志
                if (LOG.isDebugEnabled()) {
                    LOG.debug(new StringBuilder("idFromSession=")
                            .append(idFromSession).append("; idFromForm=")
                            .append(idFromForm).toString());
                }
                // 修改别人的信息
                if (idFromSession != idFromForm) {
                    throw new MAMException("您不能修改他人的信息。");
                }

                // The snapshot is taken before any setter runs, so the catch block below can put
                // the session user back as it was; without it a failed save would leave unsaved
                // values in the live session object.
                User backup = User.cloneForFormEdit(userInSession);
                userInSession.setName(form.getElement().getName());
                userInSession.setNickName(form.getElement().getNickName());
                userInSession.setEmail(form.getElement().getEmail());
                userInSession.setCountry(form.getElement().getCountry());
                // The submitted language is kept only when a server is present and its license is
                // enterprise edition; otherwise it is forced, so a non-enterprise install that
                // submits en_US still stores zh_CN.
                if (mamServer != null
                        && mamServer.getLicenseInfo().isEnterpriseEdition()) {
                    userInSession.setLanguage(form.getElement().getLanguage());
                } else {
                    userInSession.setLanguage("zh_CN");
                }

                try {
                    getUserService().updateUser(requestContext, userInSession);
                } catch (MAMException e) {
                    userInSession.setName(backup.getName());
                    userInSession.setNickName(backup.getNickName());
                    userInSession.setEmail(backup.getEmail());
                    userInSession.setCountry(backup.getCountry());
                    userInSession.setLanguage(backup.getLanguage());
                    // Rethrowing after the rollback lets the outer catch turn the failure into an
                    // error message on the success view.
                    throw e;
                }
                // 对Session中用户信息进行更新
                getSessionService().changeLocale(request, null,
                        userInSession.buildUserChoosedLocale());
            }

        } catch (MAMException e) {
            // The error path returns without the method and id entries that the success path adds.
            return mvBuilder.addErrorMessage(e).getModelAndView();
        }
        // On success the view gets method=detail4ConsoleUser and the element id, for example id 7
        // becomes the Integer 7.
        return mvBuilder.add("method", "detail4ConsoleUser")
                .add("id", Integer.valueOf(form.getElement().getId())).getModelAndView();
    }

    @Override
    protected Object formBackingObject(HttpServletRequest request)
            throws Exception {
        // 这里只有是编辑状态, 所以可以直接从session中获得用户信息
        User userInSession = getSessionService().getCurrentUser(request);
        // 新建, 修改时的用户
        User user = User.cloneForFormEdit(userInSession);
        // Both request attributes are set only on the request that builds the form, not on the
        // submit request.
        request.setAttribute("user", user);
        List<Role> rolesByUser = getUserService().listRolesByUser(user);
        request.setAttribute("rolesByUser", rolesByUser);
        return new GenericForm<User>(user, false);
    }

    @Override
    protected Map<String, List<Integer>> referenceData(
            HttpServletRequest request, Object command, Errors errors)
            throws Exception {
        Map<String, List<Integer>> model = new HashMap<String, List<Integer>>();
        model.put("type", User.allTypes());
        // putAll runs after the local put, so a "type" key from the parent's map replaces
        // User.allTypes(); a null parent map is skipped.
        Map<String, List<Integer>> superModel = super.referenceData(request, command, errors);
        if (superModel != null) {
            model.putAll(superModel);
        }
        return model;
    }

}
