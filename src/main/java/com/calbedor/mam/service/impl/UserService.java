/*
 * Provides user-account operations on top of the injected managers: the user manager stores and
 * looks up users and advertising users, the role manager resolves roles and rights, and the action
 * log manager records outcomes. Most writes follow one sequence: call the manager, pass any
 * MAMException to recordExceptionAndThrow in the catch, then call recordSuccess. Password recovery
 * and reset take the new password the manager returns and mail it, choosing Chinese or English
 * text from the locale. Role assignment also rewrites the user's status and type before saving.
 * The ranking queries build a SearchFilter and run it through pagedUsers.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.AdvertiseUser;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.UserRole;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.mail.IMailManager;
import com.calbedor.mam.manager.ILockManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMessageManager;
import com.calbedor.mam.manager.IRoleManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.dashboard.Snapshot;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 用户服务的实现
 * 
 * @see com.calbedor.mam.service.IUserService
 */
public class UserService implements IUserService {

    private final static Logger LOG = Logger.getLogger(UserService.class);

    /**
     * 放在session中的管理员用户的属性名。
     */
    private static final String ATTRIBUTE_ADMIN_USER = "currentUser";

    private IUserManager userManager;

    /**
     * Used to turn role ids into Role objects and descriptions, and to list a user's rights in
     * canLoginConsole.
     */
    private IRoleManager roleManager;

    /**
     * Receives a success or failure entry for each logged write, keyed by the request context and
     * the affected object.
     */
    private ILogManager actionlogManager;

    private IMailManager mailManager;

    private IMessageManager messageManager;

    private ILockManager lockManager;

    /**
     * Supplies the snapshot whose hot-user list listUserByCreatedVideo trims.
     */
    private IDashboardService dashboardService;


    /**
     * Looks the user up by name and passes the result on; if the lookup gives null, the overload
     * below returns without deleting or logging.
     */
    @Override
    public void deleteUser(RequestContext requestContext, String userName) {
        User user = get(userName);
        deleteUser(requestContext, user);
    }

    @Override
    public void deleteUser(RequestContext reqCtx, User user) {
        // A null user is a no-op, with no log entry.
        if (user == null) {
            return;
        }
        try {
            userManager.delete(user);
            //删除该用户之后，需要将对应的角色也取消
            int[] roleIds = {};
            // Clearing the links sits in the same try as the delete, so a failure in either is
            // logged under the same action name.
            userManager.setRoles(user, roleIds);
        } catch (MAMException ex) {
            //调用manager中的删除用户抛出的异常
            actionlogManager.recordExceptionAndThrow(reqCtx, user, "删除用户", null, ex);
        }
        actionlogManager.recordSuccess(reqCtx, user, "删除用户", null);
    }

    @Override
    public PagedList<User> pagedUsers(SearchFilter sf) throws MAMException {
        return this.userManager.pagedObjects(sf);
    }

    public IUserManager getUserManager() {
        return userManager;
    }

    public void setUserManager(IUserManager userManager) {
        this.userManager = userManager;

    }


    public void setActionlogManager(ILogManager actionlogManager) {
        this.actionlogManager = actionlogManager;
    }

    public void validateUser(User currUser) throws MAMException {
    }


    public void setMessageManager(IMessageManager messageManager) {
        this.messageManager = messageManager;

    }

    @Override
    public int total() {
        return this.userManager.total();
    }

    @Override
    /*
     * 用户注册
     */
    public void userRegister(RequestContext reqCtx, User newUser) {
        // Every self-registered user is stored with status -100, the value setRoles later turns
        // into 100.
        newUser.setStatus(-100);
        try {
            userManager.addNew(newUser);
        } catch (MAMException e) {
            actionlogManager.recordExceptionAndThrow(reqCtx, newUser, "用户注册", null, e);
        }
        actionlogManager.recordSuccess(reqCtx, newUser, "用户注册", null);
    }

    @Override
    public int addNewUser(RequestContext reqCtx, User newUser) throws MAMException {
        // Only type 4 keeps the status it came with; any other type is forced to -100, e.g. type 0
        // with status 100 is saved as -100.
        if (newUser.getType() != 4) {
            newUser.setStatus(-100);
        }
        int id = 0;
        try {
            id = userManager.addNew(newUser);
        } catch (MAMException e) {
            actionlogManager.recordExceptionAndThrow(reqCtx, newUser, "添加用户[" + newUser.getName() + "]",
                    null, e);
        }
        actionlogManager.recordSuccess(reqCtx, newUser, "添加用户:" + newUser.getName(),
                null);
        return id;
    }

    @Override
    public void changePassword(RequestContext reqCtx, String oldPassword, String newPassword)
            throws MAMException {
        // The user is taken from the request's user name, so the password changed is always that
        // of the requesting user; the manager also receives the old password.
        User user = get(reqCtx.getUserName());
        try {
            userManager.changePassword(user, oldPassword, newPassword);
        } catch (MAMException e) {
            actionlogManager.recordExceptionAndThrow(reqCtx, user, "修改密码失败", null, e);
        }
        actionlogManager.recordSuccess(reqCtx, user, "修改密码", null);
    }


    @Override
    public void findPassword(String userName, String email, String locale)
            throws MAMException {
        String newPassword = null;
        try {
            // The manager matches name and e-mail and returns the new password; the catch
            // rethrows, so on failure no mail is sent.
            newPassword = userManager.findPassword(userName, email);
        } catch (MAMException e) {
            throw e;
        }
        // The mail goes to the address the caller supplied.
        String[] userEmail = new String[]{email};
        // Only the exact string "zh_CN" picks the Chinese text; any other value, including null,
        // gets English.
        if ("zh_CN".equals(locale)) {
            mailManager.sendMail("TRS MAS系统重置密码",
                    "用户[" + userName + "],您申请了重置密码，您的新密码是：" + newPassword, userEmail,
                    locale);
        } else {
            mailManager.sendMail("TRS MAS reset password", "User[" + userName
                    + "],this is your new password:" + newPassword, userEmail, locale);
        }

    }

    @Override
    public User get(int userId) {

        return userManager.get(userId);
    }

    @Override
    public User get(String userName) {
        return userManager.get(userName);
    }

    @Override
    public boolean isExist(String userName) {
        return userManager.isExist(userName);
    }

    @Override
    public PagedList<User> page(SearchFilter searchFilter) {
        return userManager.page(searchFilter);
    }

    @Override
    public void resetPassword(RequestContext requestContext, User user, String locale) {
        // The manager generates the password without any old credentials, and the first success
        // entry is written before the mail is sent.
        String newPassword = userManager.resetPassword(user);
        actionlogManager.recordSuccess(requestContext, user, "重置用户密码:" + user.getName(), null);
        // The recipient is the stored e-mail of the given user, and both mail bodies include the
        // client IP from the request context.
        String[] userEmail = new String[]{user.getEmail()};
        if ("zh_CN".equals(locale)) {
            mailManager.sendMail("TRS MAS系统重置密码",
                    "用户[" + user.getName() + "],您申请了重置密码，您的新密码是：" + newPassword + "\n 发送邮件的客户端IP："
                            + requestContext.getClientIP(),
                    userEmail, locale);
        } else {
            mailManager.sendMail("TRS MAS reset password", "user[" + user.getName()
                    + "],this is your new password:" + newPassword + "\n The client IP is："
                    + requestContext.getClientIP(), userEmail, locale);
        }
        // A second entry records the mail itself, labelled with the nick name rather than the
        // login name.
        actionlogManager.recordSuccess(requestContext, user, "发送重置用户密码邮件："
                + user.getNickName(), null);
        LOG.debug("重置密码的邮件已发送给" + user.getName() + "的邮箱：" + userEmail[0]);
    }

    @Override
    public void updateUser(RequestContext requestContext, User user) {
        // No catch here: if update throws, the exception propagates and no log entry is written.
        userManager.update(user);
        actionlogManager.recordSuccess(requestContext, user, "修改用户：" + user.getName(), null);
    }

    public void setLockManager(ILockManager lockManager) {
        this.lockManager = lockManager;
    }

    @Override
    public List<Role> listRoles(RequestContext requestContext) {
        User user = get(requestContext.getUserName());
        return listRolesByUser(user);
    }

    /**
     * Saves the new role links first, then derives status and type from the ids, updates the user,
     * and returns the roles' descriptions for display.
     */
    @Override
    public String setRoles(RequestContext requestContext, User user, int[] roleIds, boolean isUpdate) {
        //为用户设置角色的时候，要为用户设置相应的权限
        userManager.setRoles(user, roleIds);
        user.setType(user.getType());
        //当用户状态为待审核时，修改为正常用户
        if (-100 == user.getStatus()) {
            // Only status -100 is promoted to 100; any other status is kept.
            user.setStatus(100);
        }
        //当用户的角色包含系统中除“普通用户，无权限用户”之外的角色时，就认为用户可以登录后台管理系统
        if (consoleUser(roleIds)) {
            // Example: ids {2, 6} turn a type-0 user into type 1 and leave a type-3 user at 3,
            // while ids {6} or {} set type 0 whatever it was.
            if (user.getType() == 0) {
                user.setType(1);
            }
        } else {//否则就认为用户不能登录管理后台
            user.setType(0);
        }
        userManager.update(user);
        // The user update happens either way; isUpdate only decides whether a log entry is
        // written.
        if (isUpdate) {
            actionlogManager.recordSuccess(requestContext, user, "修改用户：" + user.getName(), null);
        }
        return getRoleStrByIds(roleIds);
    }

    /**
     * Appends each role's description followed by "、", so roles A and B give "A、B、" and an empty
     * array gives ""; each id needs a matching role.
     */
    private String getRoleStrByIds(int[] roleIds) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < roleIds.length; i++) {
            sb.append(roleManager.getRole(roleIds[i]).getDescription() + "、");
        }
        return sb.toString();
    }

    /**
     * 判断该用户是否可以登录后台
     */
    private boolean consoleUser(int[] roleIds) {
        // Role 6 alone or no roles at all means no console access; any other set, e.g. {6, 3} or
        // {1}, grants it.
        if (roleIds.length == 1
                && roleIds[0] == 6) {
            return false;
        }
        if (roleIds.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * 列出用户拥有的角色对象。
     */
    @Override
    public List<Role> listRolesByUser(User user) {
        // Reads the role ids linked to the user, checks each against the role manager, then loads
        // all Role objects with one listObjects call.
        int[] roleInsideIds = userManager.listRoleIds(user);
        int len = roleInsideIds.length;
        int[] roleIds = new int[len];
        for (int i = 0; i < len; i++) {
            Role role = roleManager.getRole(roleInsideIds[i]);
            if (LOG.isDebugEnabled()) {
                LOG.debug("roleId is：" + roleInsideIds[i] + "role is:" + role);
            }
            if (role != null) {
                roleIds[i] = roleManager.getRole(roleInsideIds[i]).getId();
            }
        }
        // With no linked ids an empty list is returned and listObjects is not called.
        if (roleIds.length == 0) {
            return new ArrayList<>();
        }
        return roleManager.listObjects(roleIds);// 获得角色对象的列表
    }

    public void setRoleManager(IRoleManager roleManager) {
        this.roleManager = roleManager;
    }

    @Override
    public List<User> listUserByCreatedVideo(int count) {
        // The ranking comes from the dashboard snapshot for the front end rather than a query;
        // only its length is limited here.
        Snapshot snapshot = dashboardService.retriveSnapshotForFront();
        return subList(snapshot.getHotUsers(), count);
    }

    private List<User> subList(List<User> origin, int count) {

        // A null list is returned as is, and count 0 or below returns the full list.
        if (null == origin || count <= 0) {
            return origin;
        }
        // Count is capped at the list size, e.g. 3 hot users with count 10 gives subList(0, 3), a
        // view backed by the snapshot's list.
        if (origin.size() < count) {
            count = origin.size();
        }
        return origin.subList(0, count);
    }

    @Override
    public PagedList<User> listLastDayCount(int count) {
        // Top users by last-day count: at most count rows, highest first, zero counts excluded;
        // the three methods below repeat this with the week, month and total columns.
        SearchFilter sf = SearchFilter.getDefault();
        sf.setMaxResults(count);
        sf.setOrderBy("lastDayCount desc");
        sf.addNotEqCondition("LASTDAYCOUNT", 0);
        return pagedUsers(sf);
    }

    @Override
    public PagedList<User> listLastweekCount(int count) {
        SearchFilter sf = SearchFilter.getDefault();
        sf.setOrderBy("lastWeekCount desc");
        sf.setMaxResults(count);
        sf.addNotEqCondition("LASTWEEKCOUNT", 0);
        return pagedUsers(sf);
    }

    @Override
    public PagedList<User> listLastMonthCount(int count) {
        SearchFilter sf = SearchFilter.getDefault();
        sf.setOrderBy("lastMonthCount desc");
        sf.setMaxResults(count);
        sf.addNotEqCondition("LASTMONTHCOUNT", 0);
        return pagedUsers(sf);
    }

    @Override
    public PagedList<User> listTotalCount(int count) {
        SearchFilter sf = SearchFilter.getDefault();
        sf.setOrderBy("totalcount desc");
        sf.setMaxResults(count);
        sf.addNotEqCondition("totalcount", 0);
        return pagedUsers(sf);
    }

    @Override
    public void addNewAdUser(RequestContext reqCtx, AdvertiseUser newAdUser) {
        try {
            // Here the success entry is inside the try, straight after the insert; getIndcoope
            // supplies the extra log argument in all three ad-user writes.
            this.userManager.addNewAdUser(newAdUser);
            actionlogManager.recordSuccess(reqCtx, newAdUser, "添加广告用户", newAdUser.getIndcoope());
        } catch (MAMException e) {
            actionlogManager.recordExceptionAndThrow(reqCtx, newAdUser, "添加广告用户失败", newAdUser.getIndcoope(), e);
        }
    }

    @Override
    public void updateAdUser(RequestContext requestContext, AdvertiseUser adUser) {
        userManager.updateAdUser(adUser);
        actionlogManager.recordSuccess(requestContext, adUser, "更新广告用户：", adUser.getIndcoope());
    }

    @Override
    public void deleteAdUser(RequestContext reqCtx, AdvertiseUser oldUser) {
        try {
            this.userManager.deleteAdUser(oldUser);
        } catch (MAMException e) {
            actionlogManager.recordExceptionAndThrow(reqCtx, oldUser, "删除广告用户: ", oldUser.getIndcoope(), e);
        }
        actionlogManager.recordSuccess(reqCtx, oldUser, "删除广告用户", oldUser.getIndcoope());
    }

    @Override
    public List<AdvertiseUser> listAllAdUser() {
        return this.userManager.listAllAdUser();
    }

    @Override
    public PagedList<AdvertiseUser> pagedAdUsers(SearchFilter sf) throws MAMException {
        return this.userManager.pagedAdUser(sf);
    }

    @Override
    public AdvertiseUser getAdUser(int aduserId) {
        return this.userManager.getAdUser(aduserId);
    }

    public static String getAttributeAdminUser() {
        return ATTRIBUTE_ADMIN_USER;
    }

    public ILogManager getActionlogManager() {
        return actionlogManager;
    }

    public IMessageManager getMessageManager() {
        return messageManager;
    }

    private void addNotEqCondition(SearchFilter sf) {
        // Excludes users with zero uploaded videos and the user named admin from the filter.
        sf.addNotEqCondition("uploadedVideos", 0);
        //排除admin用户
        sf.addNotEqCondition("name", "admin");
    }

    @Override
    public AdvertiseUser getAdUserByName(String name) {
        return this.userManager.findAdUser(name);
    }

    @Override
    public boolean canDeleteAdUser(int userId) {
        return userManager.canDeleteAdUser(userId);
    }

    @Override
    public boolean canLoginConsole(User user) {
        // A null user is refused; otherwise the user's own canLoginConsole flag suffices, and
        // failing that at least one right listed by the role manager.
        if (user == null) {
            return false;
        }
        if (user.canLoginConsole()) {
            return true;
        }

        if (roleManager.listUserRights(user).size() > 0) {
            return true;
        }

        return false;
    }

    public void setMailManager(IMailManager mailManager) {
        this.mailManager = mailManager;
    }

    @Override
    public PagedList<User> listUserByRole(int roleId, SearchFilter sf) {
        // Narrows the caller's filter, which is modified in place, to the users linked to the
        // role, then pages it through pagedUsers.
        List<UserRole> list = userManager.listUsers(roleId);
        if (list.size() != 0) {
            int[] idArray = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                int userId = list.get(i).getUserId();
                User user = userManager.get(userId);
                if (user != null) {
                    idArray[i] = userId;
                }
            }
            sf.addInCondition("id", idArray);
        } else {
            // With no linked users an id < 0 condition is added in place of an empty IN list.
            sf.addLesserThan("id", 0);
        }
        return pagedUsers(sf);
    }

    @Override
    public String getNickName(String userName) {

        // An unknown user name gives "" rather than null.
        User user = get(userName);
        if (user == null) {
            return "";
        }
        return user.getNickName();
    }

    @Override
    public boolean isSSOEnabled() {

        return userManager.isSSOEnabled();
    }

    @Override
    public boolean frontUserCanUpload(User user) {
        return userManager.frontUserCanUpload(user);
    }

    public void setDashboardService(IDashboardService dashboardService) {
        this.dashboardService = dashboardService;
    }
}
