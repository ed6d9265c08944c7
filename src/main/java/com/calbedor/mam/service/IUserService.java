package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.AdvertiseUser;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;

import java.util.List;

/**
 * 用户管理的相关服务。
 * <p>
 * 用户的增删改是用户管理模块的内容；而用户的登录等功能，是安全模块的内容。
 */
public interface IUserService {
	
	/**
	 * get is overloaded: this form takes an int id, the next takes a String name.
	 */
	public User get(int id);

	public User get(String name);

	/**
	 * Declares MAMException. userRegister, which also creates a user, declares no checked
	 * exception.
	 */
	public int addNewUser(RequestContext request, User user) throws MAMException;

	/**
	 * Answers with a boolean for an account string rather than returning the User.
	 */
	public boolean isExist(String account);

	/**
	 * <p>重置新密码</p>
	 * @param oContext 操作环境
	 * @param currentUser 当前登录用户
	 * @param newPassword 新密码
	 */
	public void resetPassword(RequestContext oContext, User currentUser, String newPassword);


	/**
	 * <p>更改密码</p>
	 * @param oContext 操作环境
	 * @param oldPassword 老密码
	 * @param newPassword 新密码
	 * @throws MAMException ERROR_PARAMETER_ERROR 错误的参数
	 */
	public void changePassword(RequestContext oContext, String oldPassword, String newPassword) throws MAMException;

	/**
	 * <p>找回密码</p>
	 * @param currentUser 当前登录用户
	 * @param nickName 昵称
	 * @param email 电邮
	 * @throws MAMException ERROR_PARAMETER_ERROR 错误的参数
	 */
	public void findPassword(String currentUser, String nickName, String email) throws MAMException;

	/**
	 * 获取用户列表
	 * @param filter 查询条件
	 * @return 用户列表
	 */
	public PagedList<User> page(SearchFilter filter);

	/**
	 * <p>根据用户的角色判断用户是否满足删除条件,满足则删除用户</p>
	 * @param oContext 请求上下文
	 * @param bUser 待删除用户
	 * @throws MAMException ERROR_PARAMETER_ERROR 错误的参数
	 */
	public void deleteUser(RequestContext oContext, User bUser) throws MAMException;

	/**
	 * Overload that deletes by user name. Unlike the User variant, it declares no MAMException.
	 */
	public void deleteUser(RequestContext context, String userName);

	/**
	 * 更新用户信息
	 * @param context 操作环境
	 * @param user 用户信息
	 */
	public void updateUser(RequestContext context, User user);

	/**
	 * <p>根据指定条件查询用户信息</p>
	 * @param filter 条件信息
	 * @return 用户信息列表
	 * @throws MAMException 错误异常
	 */
	public PagedList<User> pagedUsers(SearchFilter filter) throws MAMException;

	/**
	 * <p>获取当前用户的总数</p>
	 * @return 当前用户的总数
	 */
	public int total();

	/**
	 * <p>注册新用户</p>
	 * @param oContext 操作环境
	 * @param vo 用户信息
	 */
	public void userRegister(RequestContext oContext, User vo);

	/**
	 * <p>获取角色列表</p>
	 * @param oContext 操作环境
	 * @return 角色列表
	 */
	public List<Role> listRoles(RequestContext oContext);

	/**
	 * Returns a String, unlike listRoles and listRolesByUser, which return Role lists. roles is an
	 * int array, matching the int roleId taken by listUserByRole.
	 */
	public String setRoles(RequestContext oContext, User user, int[] roles, boolean isChilds);

	public List<Role> listRolesByUser(User user);

	/**
	 * One role id, narrowed further by oFilter and returned paged.
	 */
	public PagedList<User> listUserByRole(int roleId,SearchFilter oFilter) ;
	
	/**
	 * Users tied to one video, given by its int id.
	 */
	public List<User> listUserByCreatedVideo(int nVideoId);
	
	/**
	 * These four queries differ by period in their names: last week, last day, last month and
	 * total. Each takes a count nCount and still returns a PagedList.
	 */
	public PagedList<User> listLastweekCount(int nCount);
	
	public PagedList<User> listLastDayCount(int nCount);
	
	public PagedList<User> listLastMonthCount(int nCount);
	
	public PagedList<User> listTotalCount(int nCount);
	
	/**
	 * <p>新增广告用户</p>
	 * @param oContext 操作环境
	 * @param oAd 广告信息
	 * @throws MAMException ERROR_PARAMETER_ERROR 错误的参数
	 */
	public void addNewAdUser(RequestContext oContext, AdvertiseUser oAd) throws MAMException;

	/**
	 * <p>修改广告主账户信息</p>
	 * @param iContext 操作环境
	 * @param oAd 账户信息
	 */
	public void updateAdUser(RequestContext iContext, AdvertiseUser oAd);

	/**
	 * <p>获取广告用户</p>
	 * @param id 广告ID
	 * @return 广告信息
	 */
	public AdvertiseUser getAdUser(int id);
	
	/**
	 * <p>获取广告用户</p>
	 * @param filter 查询条件
	 * @return 广告信息
	 */
	public PagedList<AdvertiseUser> pagedAdUsers(SearchFilter filter) throws MAMException;

	/**
	 * <p>删除广告用户</p>
	 * @param nContext 操作环境
	 * @param oAd 广告信息
	 */
	public void deleteAdUser(RequestContext nContext, AdvertiseUser oAd);
	
	/**
	 * <p>获取广告用户(默认按code升序排列)</p>
	 * @return 列出所有广告主账户
	 */
	public List<AdvertiseUser> listAllAdUser();
	
	/**
	 * <p>根据用户名获取用户实例</p>
	 * @param nAdUserName 用户名(用户id)
	 * @return 用户实例
	 */
	public AdvertiseUser getAdUserByName(String nAdUserName);

	/**
	 * <p>广告用户被引用检测</p>
	 * @param aUID 广告用户ID
	 * @return true 已被引用, 不可删除
	 */
	public boolean canDeleteAdUser(int aUID);

	/**
	 * <p>控制台登录检查</p>
	 * @param user 用户实例
	 * @return true 可用登录控制台
	 */
	public boolean canLoginConsole(User user);
	
	/**
	 * <p>查询用户昵称(displayName)</p><br>
	 * <i>如果查找用户昵称的需求增多，应该增加方法getUserAttribute(loginName, attrName)，这个方法将废弃</i>
	 * @param loginName 用户帐号(登录名)
	 * @return null，如果没有找到用户或displayName值为null；否则返回displayName
	 */
	@Deprecated
	public String getNickName(String loginName);

	/**
	 * <p>判断是否标为启用单点登录</p>
	 * @return true，如果启用了单点登录
	 */
	public boolean isSSOEnabled();

	/**
	 * 前台用户是否有上传权限
	 * @param user 用户实例
	 * @return true 允许上传
	 */
	public boolean frontUserCanUpload(User user);
	
}
