/*
 * Bridges the IDS single sign-on framework to this application's session and user services. The
 * framework calls these methods to check, establish and end local logins, to read credentials from
 * the login form, and to mirror SSO user additions, updates and deletions into local user records.
 * start must run first, because it fetches both services from the servlet context. Until then, and
 * after stop clears them, any callback that touches a service dereferences null. addUser and
 * updateUser share addOrUpdateMASUser, which picks insert or update by whether the user name
 * already exists locally.
 */
package com.calbedor.mam.integration.ids;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.idm.client.actor.AbstractServletAppActor;
import com.calbedor.idm.client.actor.ActorException;
import com.calbedor.idm.client.actor.SSOUser;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.session.ISessionService;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 
 * IDS在媒资系统里的代理类。代理类实现IDS的Actor接口就可以被IDS加载。
 * 
 */
public class MASActor extends AbstractServletAppActor {
    private static final Logger LOG = Logger.getLogger(MASActor.class);

    /**
     * Looked up from the servlet context in init and cleared in stop; every login, logout and
     * user-sync callback goes through these two services.
     */
    private ISessionService sessionService;
    private IUserService userService;
    private ServletContext application;

    /**
     * 检查当前是否已经登录
     * 
     */
    @Override
    public boolean checkLocalLogin(HttpServletRequest request) throws ActorException {
        return sessionService.isLogined(request);
    }

    /**
     * 加载已登录用户信息
     * 
     */
    @Override
    public void loadLoginUser(HttpServletRequest request, HttpServletResponse response, SSOUser ssoUser)
            throws ActorException {
        LOG.info("ssoUser: " + ssoUser + "; userName: " + ssoUser.getUserName() + ", all propertyNames:"
                + ssoUser.propertyNames());
        // The local session is established from the SSO user name alone; no other SSO property is
        // passed on.
        sessionService.loginViaIDS(request, response, ssoUser.getUserName());
    }

    /**
     * 执行退出
     * 
     */
    @Override
    public void logout(HttpServletRequest request, HttpServletResponse response) throws ActorException {
        sessionService.logout(request, response);
    }

    /**
     * 获取登录表单里的用户名
     * 
     */
    @Override
    public String extractUserName(HttpServletRequest request) throws ActorException {
        return request.getParameter("userName");
    }

    /**
     * 获取登录表单里的密码
     * 
     */
    @Override
    public String extractUserPwd(HttpServletRequest request) throws ActorException {
        return request.getParameter("password");
    }

    /**
     * 返回SessionId
     * 
     */
    @Override
    public String getSessionId(HttpServletRequest request, HttpServletResponse response, boolean create)
            throws ActorException {
        // With create false no session is created, so the null branch reports that the caller has
        // none yet.
        HttpSession session = request.getSession(create);
        if (session == null)
            return null;
        return session.getId();

    }

    /**
     * 加载匿名用户信息
     * 
     */
    @Override
    public void loadAnonymous(HttpServletRequest request) throws ActorException {
    }

    /**
     * 添加用户
     * 
     */
    @Override
    public boolean addUser(SSOUser ssoUser, HttpServletRequest request) throws ActorException {
        LOG.info("ssoUser: " + ssoUser + "; userName: " + ssoUser.getUserName() + ", all propertyNames:"
                + ssoUser.propertyNames());
        // Work runs under the system request context rather than anything taken from the incoming
        // request.
        RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
        return addOrUpdateMASUser(ssoUser, reqCtx);
    }

    /**
     * Returns true on every path that completes, so the result carries no success information
     * beyond the absence of an exception.
     */
    boolean addOrUpdateMASUser(SSOUser ssoUser, RequestContext reqCtx) {
        if (userExist(ssoUser)) {
            userService.updateUser(reqCtx, toMASUser(ssoUser));
        } else {
            userService.addNewUser(reqCtx, toMASUser(ssoUser));
            // The new record is read back by name so the role assignment applies to the stored
            // user. Role 6 is granted only on insert; the update path makes no setRoles call.
            User user = userService.get(ssoUser.getUserName());
            userService.setRoles(reqCtx, user, new int[] { 6 }, false);
        }
        return true;
    }

    User toMASUser(SSOUser ssoUser) {
        User user = null;
        // Starting from the stored record on update keeps every field this method does not set. A
        // new user has only its name filled before the fields below.
        if (userExist(ssoUser)) {
            user = userService.get(ssoUser.getUserName());
        } else {
            user = new User(ssoUser.getUserName());
        }

        user.setEmail(ssoUser.getMail());

        // Falls back to the user name when the SSO nickname is empty: nickname "" with user name
        // "alice" gives nickname "alice". The nickname must be non-null, since equals is called on
        // it.
        if (ssoUser.getNickName().equals("")) {
            user.setNickName(ssoUser.getUserName());
        } else {
            user.setNickName(ssoUser.getNickName());
        }

        // The SSO side's encrypted password is copied as-is; no hashing happens here.
        user.setPassword(ssoUser.getEncryptedUserPwd());

        return user;
    }

    /**
     * 删除用户
     * 
     */
    @Override
    public boolean removeUser(SSOUser ssoUser, HttpServletRequest request) throws ActorException {
        RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
        // Deletes by user name and reports true without checking whether the user existed.
        userService.deleteUser(reqCtx, ssoUser.getUserName());
        return true;
    }

    /**
     * 更新用户时调用的接口
     */
    @Override
    public boolean updateUser(SSOUser ssoUser, HttpServletRequest request) throws ActorException {
        LOG.info("ssoUser: " + ssoUser + "; userName: " + ssoUser.getUserName() + ", all propertyNames:"
                + ssoUser.propertyNames());
        RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
        return addOrUpdateMASUser(ssoUser, reqCtx);
    }

    /**
     * 是否使用标准的HttpSession机制，如果返回true，Request对象还是最原始的Request对象，否则对session进行了封装
     * 
     */
    @Override
    public boolean useStandardHttpSession() {
        return true;
    }

    /**
     * 用户是否存在？
     * 
     */
    @Override
    public boolean userExist(SSOUser ssoUser) throws ActorException {
        return userService.isExist(ssoUser.getUserName());
    }

    public void start(ServletContext application) {
        this.application = application;
        // Failures from init are only logged, which leaves the services unset and makes later
        // callbacks fail.
        try {
            init(this.application);
        } catch (Exception e) {
            LOG.error("init fail!", e);
        }
    }

    void init(ServletContext application) {
        sessionService = MASContextUtil.getSessionService(application);
        userService = MASContextUtil.getUserService(application);
    }

    public void stop(ServletContext application) {
        this.application = null;
        sessionService = null;
        userService = null;
    }
}
