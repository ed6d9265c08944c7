/*
 * Handles console requests about user accounts, passwords and roles; every public handler takes
 * the request and response and returns a ModelAndView. Each reads ids, filters and form fields
 * from the request, calls the user, role, bill or session services inherited from MultiActionBase,
 * and builds its result through the fluent ModelAndViewUtil builder with the model, a message or
 * an error. Where a handler catches MAMException, the error becomes an error message on a view
 * instead of escaping the handler. View names live in fields set through setters and read through
 * getters, and getUserLocale picks the language of reset and recovery messages.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.Right;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.bo.RoleRight;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class UserAction extends MultiActionBase {

	/**
	 * View name used by changePassword on every outcome but success, and by responeChangePassword.
	 */
	private String changePasswordView;

	/**
	 * View name shown only after changePassword succeeds.
	 */
	private String changeSuccessView;

	public String getChangeSuccessView() {
		return changeSuccessView;
	}

	public void setChangeSuccessView(String changeSuccessView) {
		this.changeSuccessView = changeSuccessView;
	}

	/**
	 * Pages users with the filter derived from the request; when an errMsg parameter is present
	 * its text is shown as a message on the same list view.
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		// getParameter yields null only when errMsg is absent, so an empty errMsg still takes the
		// message branch.
		Object masMsg = request.getParameter("errMsg");
		if (masMsg != null) {
			return ModelAndViewUtil.MODEL(request, getListView(),
					getUserService().pagedUsers(sf)).addMessage(
					masMsg.toString()).getModelAndView();
		} else {
			return ModelAndViewUtil.MODEL(request, getListView()).add(
					getUserService().pagedUsers(sf)).getModelAndView();
		}
	}

	/**
	 * Loads the user named by the request id, with that user's roles, into the shared detail view.
	 */
	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {
	    return detailUser(request, getDetailView());
	}

	/**
	 * Unlike detail, picks the user by the name held in the request context, not by a request id.
	 */
	public ModelAndView newDetail(HttpServletRequest request,
			HttpServletResponse response) {
		// 获取当前用户
		RequestContext requestContext = getRequestContext(request);
		User user = getUserService().get(requestContext.getUserName());
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, getDetailView());
		util.add("user", user);
		return util.getModelAndView();
	}

	/**
	 * Lists the bills created by one user, newest change first, and preselects one bill id for the
	 * view.
	 */
	public ModelAndView myBill(HttpServletRequest request,
			HttpServletResponse response) {
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, getMyBillView());
		// When the lookup by the id parameter yields null, the session's current user is used
		// instead, so the page falls back to the viewer's own bills.
		User user = getUserService().get(
				RequestUtil.getParameterAsInt(request, "id"));
		if (user == null) {
			user = getSessionService().getCurrentUser(request);
		}
		// A billId of 0 means the request selected no bill.
		int billId = RequestUtil.getParameterAsInt(request, "billId", 0);
		// The filter matches createdUser against the user's name and sorts by lastModifiedTime
		// descending, keeping the default filter's paging.
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("lastModifiedTime desc");
		sf.addEqCondition("createdUser", user.getName());
		PagedList<PublishedBill> billList = getBillService().pagedTrueBills(sf);

		// Only the current page is scanned: items with ids 7, 8, 9 and videosTotal 0, 3, 5 select
		// billId 8; if every item has 0 videos, billId stays 0.
		if (billId == 0) {
			// 未指定时默认选中第一个含视频的节目单
			for (PublishedBill bill : billList.getPageItems()) {
				if (bill.getVideosTotal() != 0) {
					billId = bill.getId();
					break;
				}
			}
		}

		util.add("billList", billList);
		util.add("billId", billId);
		return util.getModelAndView();
	}

	/**
	 * 保存个人的基本信息（包括姓名、昵称、电子邮件信息）
	 */
	@Deprecated
	public ModelAndView processBasic(HttpServletRequest request,
			HttpServletResponse response) {
		// After saving, the browser is redirected to infomation.do rather than shown a view
		// directly.
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, "redirect:./infomation.do");
		// The three fields are copied as sent, so a missing parameter passes null to its setter.
		String name = request.getParameter("name");
		String nickName = request.getParameter("nickName");
		String email = request.getParameter("email");
		// 得到当前用户
		RequestContext requestContext = getRequestContext(request);
		// The user is looked up by the request context's name, so only the caller's own record is
		// changed.
		User user = getUserService().get(requestContext.getUserName());
		user.setName(name);
		user.setNickName(nickName);
		user.setEmail(email);
		getUserService().updateUser(requestContext, user);
		return util.getModelAndView();
	}

	/**
	 * Shows the session's current user together with that user's roles.
	 */
	public ModelAndView detail4ConsoleUser(HttpServletRequest request,
			HttpServletResponse response) {

		User curUser = getSessionService().getCurrentUser(request);
		List<Role> rolesByUser = getUserService().listRolesByUser(curUser);
		return ModelAndViewUtil.MODEL(request, getDetail4ConsoleUserView(),
				curUser).add(rolesByUser).getModelAndView();
	}

	/**
	 * Shared by detail: loads the user whose id is in the request plus that user's roles, and puts
	 * both into the given view.
	 */
	private ModelAndView detailUser(HttpServletRequest request,
			String detailUserView) {
		int userId = getId(request);
		User detailUser = getUserService().get(userId);
		List<Role> rolesByUser = getUserService().listRolesByUser(detailUser);
		return ModelAndViewUtil.MODEL(request, detailUserView, detailUser).add(
				rolesByUser).getModelAndView();
	}

	/**
	 * Deletes the user named by the request id and reports the outcome on the success view.
	 */
	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		// The user is fetched before deletion so its name is still available for the success
		// message.
		User oldUser = getUserService().get(getId(request));
		try {
			getUserService().deleteUser(requestContext, oldUser);
		} catch (MAMException ex) {
			// A failed delete shows the service's error on the same success view rather than
			// propagating.
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(ex).getModelAndView();
		}

		return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(
				"成功删除用户： " + oldUser.getName()).getModelAndView();
	}

	/**
	 * Resets the password of the user given by the request id and reports the result in that
	 * user's language.
	 */
	public ModelAndView resetPwd(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		User user = getUserService().get(getId(request));
		// 获得用户的语言环境
		String locale = getUserLocale(request, user);
		try {
			getUserService()
					.resetPassword(getRequestContext(request), user, locale);
		} catch (MAMException ex) {
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(ex).getModelAndView();
		}
		// Only the exact string zh_CN gets the Chinese message; zh_TW or en_US, for example, get
		// the English one.
		if ("zh_CN".equals(locale)) {
			return ModelAndViewUtil.MODEL(
					request,
					getSuccessView())
					.addMessage(
							"为用户[" + user.getName() + "]重置密码成功，已发送新密码至该用户邮箱["
									+ user.getEmail() + "]").getModelAndView();
		} else {
			return ModelAndViewUtil.MODEL(request, getSuccessView())
					.addMessage(
							"Reset password for user [" + user.getName()
									+ "] successful,send new password to E-Mail["
									+ user.getEmail() + "]").getModelAndView();
		}
	}

	/**
	 * Shows the detail view for the user named in the request context.
	 */
	public ModelAndView myDetail(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		String userName = requestContext.getUserName();
		return ModelAndViewUtil.MODEL(request, getDetailView()).add(
				getUserService().get(userName)).getModelAndView();
	}

	/**
	 * Changes the current user's password after checking the old one; the method attribute
	 * detail4ConsoleUser is added to the model on every outcome.
	 */
	public ModelAndView changePassword(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		String oldPassword = request.getParameter("oldPassword");
		String newPassword = request.getParameter("newPassword");
		try {
			// The old password is checked against the session's user first, so a wrong one returns
			// the change-password view without calling the service.
			if(!getSessionService().getCurrentUser(request).authenticate(oldPassword)){
				return ModelAndViewUtil.MODEL(request, getChangePasswordView())
				.add("method", "detail4ConsoleUser")
				.addMessage("输入的旧密码不正确")
				.getModelAndView();
			}
			// The service changes the password for the user in the request context and may still
			// refuse with MAMException.
			getUserService().changePassword(requestContext, oldPassword, newPassword);
		} catch (MAMException ex) {
			return ModelAndViewUtil.MODEL(request, getChangePasswordView())
				.add("method", "detail4ConsoleUser")
				.addErrorMessage(ex)
				.getModelAndView();
		}

		return ModelAndViewUtil.MODEL(request, getChangeSuccessView())
				.add("method", "detail4ConsoleUser")
				.addMessage("密码重设成功")
				.getModelAndView();
	}

	/**
	 * Unlike changePassword, does no pre-check of the old password and leaves validation to the
	 * service; success and failure both render the same view.
	 */
	public ModelAndView updateUserPassword(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		String oldPassword = request.getParameter("oldPassword");
		String newPassword = request.getParameter("newPassword");
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, getNewChangePasswordView());
		try {
			getUserService().changePassword(requestContext, oldPassword,
					newPassword);
			util.addMessage("密码重设成功");
		} catch (MAMException ex) {
			util.addErrorMessage(ex);
		}
		// The user is reloaded after the attempt, so the view gets the record as it stands after
		// any change.
		User user = getUserService().get(requestContext.getUserName());
		util.add("user", user);
		return util.getModelAndView();
	}

	/**
	 * 用户找回密码
	 */
	public ModelAndView toFindPassword(HttpServletRequest request,
			HttpServletResponse response) {
		// Shows the recovery form, adding the errMsg parameter as a message when it is present.
		Object masMsg = request.getParameter("errMsg");
		if (masMsg != null) {
			return ModelAndViewUtil.MODEL(request, getToFindPasswordView())
					.addMessage(masMsg.toString()).getModelAndView();
		} else {
			return ModelAndViewUtil.MODEL(request, getToFindPasswordView())
					.getModelAndView();
		}
	}

	/**
	 * Starts password recovery for a user name and email and reports the outcome on the recovery
	 * form.
	 */
	public ModelAndView findPassword(HttpServletRequest request,
			HttpServletResponse response) {
		String userName = request.getParameter("userName");
		String userEmail = request.getParameter("userEmail");
		// An unknown or missing user name yields null here and skips the service call.
		User user = getUserService().get(userName);
		String msg = null;
		if (user != null) {
			// 获得用户的语言环境
			String locale = getUserLocale(request, user);

			try {
				// Both name and email go to the service; a MAMException, such as one raised when
				// they do not belong together, returns its error on the form.
				getUserService().findPassword(userName, userEmail, locale);
			} catch (MAMException ex) {
				return ModelAndViewUtil.MODEL(request,
						getToFindPasswordView()).addErrorMessage(ex)
						.getModelAndView();
			}
			if ("zh_CN".equals(locale)) {
				msg = "密码找回成功(用户名：" + userName + ")，已发送新密码至该用户邮箱(" + userEmail
						+ ")";
			} else {
				msg = "Find password successfully(User Name: " + userName
						+ "),the system has sent new password to your E-Mail("
						+ userEmail + ")";
			}
		} else {
			// This message is fixed in Chinese, because no user exists whose language could be
			// looked up.
			msg = "请填写正确的用户名，此用户名为空或不存在！";
		}
		return ModelAndViewUtil.MODEL(request, getToFindPasswordView())
				.addMessage(msg).getModelAndView();

	}

	/**
	 * Opens the change-password view for the user given by the request id.
	 */
	public ModelAndView responeChangePassword(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int userId = getId(request);
		User user = getUserService().get(userId);
		return ModelAndViewUtil.MODEL(request, getChangePasswordView()).add(
				user).getModelAndView();
	}

	/**
	 * Opens the newer change-password form for the user named in the request context.
	 */
	public ModelAndView changePasswordForm(HttpServletRequest request,
			HttpServletResponse response) {
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, getNewChangePasswordView());
		// 获取当前用户
		RequestContext requestContext = getRequestContext(request);
		User user = getUserService().get(requestContext.getUserName());
		util.add("user", user);
		return util.getModelAndView();
	}

	/**
	 * Lists roles through the user service, which is given the request context.
	 */
	public ModelAndView listRoles(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		List<Role> roles = getUserService().listRoles(requestContext);
		// The roles go into a request attribute, not into the model.
		request.setAttribute("roles", roles);
		return ModelAndViewUtil.MODEL(request, getListRolesView())
				.getModelAndView();
	}

	/**
	 * Replaces the roles of the user given by the request id with the selected role ids.
	 */
	public ModelAndView setRoles(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		int[] roleIds = RequestUtil.getParameterAsIntArray(request, "roleIds");
		// An empty selection is rejected before the user is loaded or anything is changed.
		if (roleIds.length == 0)
			return ModelAndViewUtil.MODEL(request, getSuccessView())
					.addMessage("请至少选择一种角色！").getModelAndView();
		int userId = getId(request);
		User user = getUserService().get(userId);
		String setRoleStr = "";
		try {
			// The returned text describes the roles now set and becomes part of the success
			// message.
			setRoleStr = getUserService().setRoles(requestContext, user,
					roleIds, true);
		} catch (MAMException e) {
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(e).getModelAndView();
		}
		String msg = "用户(" + user.getName() + ")角色为：" + setRoleStr;
		return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(msg)
				.getModelAndView();
	}

	/* 角色 */

	public ModelAndView deleteRole(HttpServletRequest request,
			HttpServletResponse response) {
		// Deletes the role given by the request id unless canDelete reports true.
		RequestContext requestContext = getRequestContext(request);
		int roleId = getId(request);
		Role role = getRoleService().get(roleId);
		// The message is built in two steps: the prefix and role description now, then the failure
		// or success ending chosen below.
		StringBuffer sb = new StringBuffer();
		sb.append("删除角色[").append(role.getDescription());
		// A true result from canDelete keeps the role and shows the linked-users failure message;
		// only false goes on to delete.
		if (getRoleService().canDelete(roleId)) {
			sb.append("]失败，该角色已关联用户！");
			return ModelAndViewUtil.MODEL(
					request,
					getOprRoleSuccessView()).addMessage(
					sb.toString()).getModelAndView();
		}
		getRoleService().delete(requestContext, roleId);
		sb.append("]成功!");
		return ModelAndViewUtil.MODEL(request,
				getOprRoleSuccessView()).addMessage(sb.toString())
				.getModelAndView();
	}

	/**
	 * Lists every role; without errMsg the target and targetId parameters are passed through to
	 * the view.
	 */
	public ModelAndView listAllRoles(HttpServletRequest request,
			HttpServletResponse response) {
		List<Role> list = listRoles(request);
		Object masMsg = request.getParameter("errMsg");
		if (masMsg != null) {
			return ModelAndViewUtil.MODEL(request, getListAllRoleView()).add(
					list).addMessage(masMsg.toString()).getModelAndView();

		} else {

			// Missing target defaults to an empty string and missing targetId to 0.
			String target = RequestUtil.getParameter(request, "target", "");
			int targetId = RequestUtil.getParameterAsInt(request, "targetId",
					0);

			return ModelAndViewUtil.MODEL(request, getListAllRoleView())
					.add(list).add("target", target).add("targetId", targetId)
					.getModelAndView();

		}
	}

	/**
	 * Lists every right from the role service under the allRights key.
	 */
	public ModelAndView listAllRights(HttpServletRequest request,
			HttpServletResponse response) {
		List<Right> allRilghts = getRoleService().listAllRights();
		return ModelAndViewUtil.MODEL(request, getListAllRightsView()).add(
				"allRights", allRilghts).getModelAndView();
	}

	/**
	 * 列出系统全部角色；指定了用户时，同时提供该用户及其已有的角色
	 */
	public ModelAndView open(HttpServletRequest request,
			HttpServletResponse response) {
		// An id of 0 means no user was given, so only the full role list is provided.
		int userId = getId(request);
		if (userId != 0) {
			User user = getUserService().get(userId);
			List<Role> rolesByUser = getUserService().listRolesByUser(user);
			// The user and the roles that user already has go into request attributes, beside the
			// role list in the model.
			request.setAttribute("rolesByUser", rolesByUser);
			request.setAttribute("user", user);
		}
		List<Role> list = listRoles(request);
		return ModelAndViewUtil.MODEL(request, getListForUserAddRoleView())
				.add(list).getModelAndView();
	}
	
	
	/**
	 * Returns the role service's full list; the public listRoles handler instead asks the user
	 * service with a request context.
	 */
	private List<Role> listRoles(HttpServletRequest request){
	    List<Role> list = getRoleService().listRoles();
	    return list;
	}

	/**
	 * Shows one role, chosen by the request id, in the rights-by-role view.
	 */
	public ModelAndView listRightsByRole(HttpServletRequest request,
			HttpServletResponse response) {
		int roleId = getId(request);
		Role role = getRoleService().get(roleId);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getRightsByRoleView());
		return mvBuilder.add(role).getModelAndView();
	}

	/**
	 * 根据权限，显示所有关联的角色
	 */
	public ModelAndView listRolesByRight(HttpServletRequest request,
			HttpServletResponse response) {

		// The request id is matched against insideRightId on the role-right links.
		int insideId = getId(request);
		// A no-paged filter is used, so every link for the right is loaded.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("insideRightId", insideId);
		// Passed on to the view unchanged.
		boolean isFromRoleList = RequestUtil.getParameterAsBool(request,
				"isFromRoleList");
		List<RoleRight> roleRights = getRoleService().listRoleRight(sf);
		List<Role> roles = new ArrayList<Role>();
		// Each link is resolved to its role one at a time, and links whose role lookup returns
		// null are skipped: links to roles 3, 4 and 9 with role 4 missing give the list [3, 9].
		for (RoleRight roleRight : roleRights) {
			Role role = getRoleService().get(roleRight.getInsideRoleId());
			if (role != null) {
				roles.add(role);
			}
		}
		return ModelAndViewUtil.MODEL(request, getListAllRoleView()).add(roles)
				.add("isFromRoleList", isFromRoleList).getModelAndView();
	}

	/**
	 * The view-name accessors below are plain bean properties; handlers read the names through the
	 * getters.
	 */
	public String getListAllRoleView() {
		return listAllRoleView;
	}

	public void setListAllRoleView(String listAllRoleView) {
		this.listAllRoleView = listAllRoleView;
	}

	public String getRightsByRoleView() {
		return rightsByRoleView;
	}

	public void setRightsByRoleView(String rightsByRoleView) {
		this.rightsByRoleView = rightsByRoleView;
	}

	public void setListForUserAddRoleView(String listForUserAddRoleView) {
		this.listForUserAddRoleView = listForUserAddRoleView;
	}

	public String getListForUserAddRoleView() {
		return listForUserAddRoleView;
	}

	public void setChangePasswordView(String changePasswordView) {
		this.changePasswordView = changePasswordView;
	}

	public String getChangePasswordView() {
		return changePasswordView;
	}

	public String getToFindPasswordView() {
		return toFindPasswordView;
	}

	public void setToFindPasswordView(String toFindPasswordView) {
		this.toFindPasswordView = toFindPasswordView;
	}

	public String getListRolesView() {
		return listRolesView;
	}

	public void setListRolesView(String listRolesView) {
		this.listRolesView = listRolesView;
	}

	public void setAddUserView(String addUserView) {
		this.addUserView = addUserView;
	}

	public String getAddUserView() {
		return addUserView;
	}

	public String getDetail4ConsoleUserView() {
		return detail4ConsoleUserView;
	}

	public void setDetail4ConsoleUserView(String detail4ConsoleUserView) {
		this.detail4ConsoleUserView = detail4ConsoleUserView;
	}

	public String getListAllRightsView() {
		return listAllRightsView;
	}

	public void setListAllRightsView(String listAllRightsView) {
		this.listAllRightsView = listAllRightsView;
	}

	public String getOprRoleSuccessView() {
		return oprRoleSuccessView;
	}

	public void setOprRoleSuccessView(String oprRoleSuccessView) {
		this.oprRoleSuccessView = oprRoleSuccessView;
	}

	public String getNewChangePasswordView() {
		return newChangePasswordView;
	}

	public void setNewChangePasswordView(String newChangePasswordView) {
		this.newChangePasswordView = newChangePasswordView;
	}

	public String getMyBillView() {
		return myBillView;
	}

	public void setMyBillView(String myBillView) {
		this.myBillView = myBillView;
	}

	/**
	 * 根据角色显示关联的所有用户列表
	 */
	public ModelAndView listUserByRole(HttpServletRequest request,
			HttpServletResponse response) {

		// Pages the users holding the role given by the request id, rendered in the same list view
		// as list.
		int roleId = getId(request);
		boolean isFromRoleList = RequestUtil.getParameterAsBool(request,
				"isFromRoleList");
		SearchFilter sf = getSearchFilter(request);
		PagedList<User> pl = getUserService().listUserByRole(roleId, sf);
		return ModelAndViewUtil.MODEL(request, getListView()).add(pl).add(
				"isFromRoleList", isFromRoleList).getModelAndView();
	}

	/**
	 * View-name fields for the handlers above, set through their setters.
	 */
	private String newChangePasswordView;

	private String myBillView;

	private String toFindPasswordView;

	private String listRolesView;

	private String addUserView;

	private String detail4ConsoleUserView;

	private String listAllRightsView;

	private String oprRoleSuccessView;

	private String rightsByRoleView;

	private String listForUserAddRoleView;

	private String listAllRoleView;

	/**
	 * Returns the user's stored language when it is not empty, otherwise the request locale's
	 * toString, for example zh_CN or en_US.
	 */
	private String getUserLocale(HttpServletRequest request, User user) {
		// 获得用户的语言环境
		String locale = null;
		if (StringHelper.isEmpty(user.getLanguage())) {
			locale = request.getLocale().toString();
		} else {
			locale = user.getLanguage();
		}
		return locale;
	}

}
