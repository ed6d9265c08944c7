/*
 * User contract covering lookup by name or nickname, password find, change, reset and generation,
 * and authentication that throws MAMException on failure. Roles are assigned from an id array. It
 * also answers admin queries, keeps per-user video counters and a front upload quota check, and
 * reports whether SSO is on. A separate set of methods handles AdvertiseUser accounts.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.AdvertiseUser;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.UserRole;
import com.calbedor.mam.exception.MAMException;

import java.util.List;

/**
 * 用户管理业务类<br/>
 * 封装了用户对象具体业务逻辑，针对用户提供了权限验证、重置密码、角色引用查找等功能
 *
 */
public interface IUserManager extends IBaseManager<User>
{
	User get(String name);

	/**
	 * Both findPassword and changePassword declare MAMException, so callers must handle it.
	 */
	String findPassword(String loginName, String email) throws MAMException;

	boolean isExist(String userName);

	void changePassword(User user, String lastPwd, String newPassword)throws MAMException;

	/**
	 * 重置用户密码（自动产生密码）
	 */
	public String resetPassword(User user);

	PagedList<User> page(SearchFilter searchFilter);

	/**
	 * 验证用户名与密码是否匹配<br/>
	 * <b>方法可能抛出的异常：</b>
	 * <ul><li>{@link MAMException}用户密码错误(3001)</li>
	 *
	 */
	User authenticate(String userName, String password)throws MAMException;

	/**
	 * 生成随机密码
	 */
	public String generatePassword();

	List<String> getAllAdminUserEmails();

	/**
	 * isAdminUser is overloaded to take either a User or a user-name string.
	 */
	boolean isAdminUser(User mamUser);
	boolean isAdminUser(String mamUserName);

	List<User> listAdminUsers();

	public User getBuiltinAdmin();

	/**
	 * 为指定用户设置用户的角色：从关联表中删除所有user对应的角色后再逐个添加
	 */
	void setRoles(User user, int[] roleIds);

	/**
	 * 获取指定用户的角色id列表
	 *
	 */
	public int[] listRoleIds(User user);

	/**
	 * This overload takes an explicit int amount; the one-argument form below takes only the user.
	 */
	public void increaseUserVideoCount(User user,int value);
	/**
	 * 用户增加批量转码的视频个数
	 * @param user
	 */
	void increaseUserVideoCount(User user);
	/**
	 * 添加广告用户
	 */
	public void addNewAdUser(AdvertiseUser object);
	
	/**
	 * 登陆广告用户
	 */
	public void loginAdUser(AdvertiseUser object);
	/**
	 * 判断广告用户登陆信息是否正确
	 */
	public boolean authenticateAD(String userName, String password);

	/**
	 * Advertise users have their own get, update, paged, list and delete methods, apart from the
	 * base User operations.
	 */
	public AdvertiseUser getAdUser(int id);

	public void updateAdUser(AdvertiseUser object);

	public PagedList<AdvertiseUser> pagedAdUser(SearchFilter filter);

	public void deleteAdUser(AdvertiseUser object);

	public List<AdvertiseUser> listAllAdUser();

	/**
	 * Looks up an advertise user by a single String argument.
	 */
	AdvertiseUser findAdUser(String this_owner);

	public boolean existAdUser(AdvertiseUser object);

	/**
	 *判断广告用户是否可以删除
	 */
	public boolean canDeleteAdUser(int iAdUserId);

	/**
	 * 获取视频管理员列表 <code>(将用户关联表userRole和用户video角色关联起来的一个临时表,)</code>
	 *
	 * @param iRoleId
	 * @return 用户权限列表
	 */
	List<UserRole> listUsers(int iRoleId);
	
	/**
	 * 根据用户昵称获取用户对象<br/>
	 * 例如，用户昵称（用户显示名字），快编工程是用户昵称+项目名称的组合（ABC_123_001_Project1）
	 */
	User getUserByNickName(String nickName);
	
	/**
	 * 是否开启SSO认证
	 */
	public boolean isSSOEnabled();
	
	/**
	 * 用户增加批量转码的视频个数
	 */
	void increaseUserVideoCountByFront(User user);

	/**
	 * 前台库用户的配额检测
	 */
	boolean frontUserCanUpload(User user);
}
