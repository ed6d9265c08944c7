/*
 * Manages user accounts on top of BaseManager and, through separately injected accessors, also
 * handles advertise users, user-role links, advertise and material records. Setup runs in stages:
 * prepareSetupKeys registers the admin name and password keys, validateConfigs checks submitted
 * values, and setup creates the built-in admin and then removes those keys; assertSetupped reports
 * setup as incomplete until a type 2 user exists. start registers runtime config keys and loads
 * the SSO flag into a static field that isSSOEnabled reads later. Validation, password rules and
 * front-user upload permission all read their limits from the shared configurationManager, so its
 * setter must run before any of these methods is used.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exception.DAOException;
import com.calbedor.dev4.jdk16.exception.ValidateAssertionException;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.model.setup.EnvReader;
import com.calbedor.dev4.jdk16.model.setup.INeedSetupV2;
import com.calbedor.dev4.jdk16.model.setup.WebSetupException;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.PropertyUtil;
import com.calbedor.dev4.jdk16.utils.RandomUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.bo.AdvertiseMeterial;
import com.calbedor.mam.bo.AdvertiseUser;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.UserAd;
import com.calbedor.mam.bo.UserRole;
import com.calbedor.mam.exception.DeleteException;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.util.MailUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class UserManager extends BaseManager<User> implements IUserManager,
		INeedSetupV2 {

	/**
	 * Accessor for AdvertiseUser records; all advertise-user methods below go through it, not
	 * through the base accessor.
	 */
	private IAccessor<AdvertiseUser> advertiseUserDAO;
	private final static String CFK_PWDMINLEN = "passwordMaxLength";
	public final static String CFK_ADMIN_PWD = "builtInAdminPwd";
	public final static String CFK_ADMIN_USER = "builtInAdminUser";
	/**
	 * Floor for the minimum password length; getPasswordMinLength never returns less than this,
	 * whatever is configured.
	 */
	private final static int DEFALUT_PASSWORD_LENGTH = 8;

	/**
	 * Not final: start overwrites it with the sso.on property, so until start runs it holds its
	 * initial text and isSSOEnabled returns false.
	 */
	private static String SSO_ON = "ssoOn";
	private static final String FRONT_USER_UPLOAD = "frontUserUpload";

	@Override
	public void assertSetupped() throws WebSetupException {
		// Setup counts as done only when a user of type 2 exists; the log line includes the total
		// user count to help diagnosis.
		User builtinAdmin = getBuiltinAdmin();
		if (builtinAdmin == null) {
			LOG.info(new StringBuilder("no builtinAdmin in ").append(total()).append(" users."));
			throw new WebSetupException("未建立内置管理员帐号.");
		}
	}

	@Override
	public void prepareSetupKeys(EnvReader envReader) {
		configurationManager.addSetupKey(this, CFK_ADMIN_USER, "超级管理员帐号", null);
		configurationManager.addSetupKey(this, CFK_ADMIN_PWD, "超级管理员密码", null);
	}

	@Override
	public void setup(Map<String, Configuration> configs)
			throws MAMException {
		// createAdminUser reuses an existing user with this name, so running setup again adds no
		// second user, though addAdminUserRole still inserts another role link.
		User adminUser = createAdminUser(configs.get(CFK_ADMIN_USER).getValue(),
				configs.get(CFK_ADMIN_PWD).getValue());
		addAdminUserRole(adminUser);
		// The admin credentials are removed from configuration once the account exists.
		configurationManager.deleteKey(this, CFK_ADMIN_USER);
		configurationManager.deleteKey(this, CFK_ADMIN_PWD);
	}

	private void addAdminUserRole(User adminUser) {
		UserRole userRole = new UserRole();
		userRole.setUserId(adminUser.getId());
		// Role id 1 is the role granted to the built-in admin.
		userRole.setRoleId(1);
		userRoleAccessor.insert(userRole);
	}

	@Override
	public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
		ValidationErrors errors = new ValidationErrors();
		// Keys are checked only if present in the submitted map. Worked cases: "abc" fails to
		// parse and gives -1, which raises the first error; "5" parses but is below 8, which
		// raises the second; "12" passes. A literal "-1" is also reported as non-numeric.
		if (configurationManager.containsModuleConfigName(configs,
				CFK_PWDMINLEN)) {
			String strPwdMinLength = configurationManager
					.getValueFromModuleConfigMap(configs, CFK_PWDMINLEN);
			int pwdMinLen = NumberUtil.parseInt(strPwdMinLength, -1);
			if (pwdMinLen == -1) {
				errors.error("element[" + "user_" + CFK_PWDMINLEN + "].value",
						"101", "长度只能填写正整数");
			} else if (pwdMinLen < DEFALUT_PASSWORD_LENGTH) {
				errors.error("element[" + "user_" + CFK_PWDMINLEN + "].value",
						"101", "长度至少应为" + DEFALUT_PASSWORD_LENGTH);
			}
		}
		
		configurationManager.getConfigurationAsBoolean(this, FRONT_USER_UPLOAD, true);
		
		
		// The admin name and password are validated together, keyed only on the presence of the
		// name; each error path is built from the "user" prefix and the key.
		if (configurationManager.containsModuleConfigName(configs, CFK_ADMIN_USER)) {
			validateUserName("element[" + "user" + "_" + CFK_ADMIN_USER+ "].value",
			configurationManager.getValueFromModuleConfigMap(configs,CFK_ADMIN_USER),errors);
		
			validatePassword("element[" + "user" + "_" + CFK_ADMIN_PWD + "].value",
			configurationManager.getValueFromModuleConfigMap(configs,CFK_ADMIN_PWD),errors);
		}
		if(configurationManager.containsModuleConfigName(configs, FRONT_USER_UPLOAD)){
			// Rejects the upload flag if it contains any of the listed special characters.
			if(RegexUtil.hasCharOfStr2(configs.get(FRONT_USER_UPLOAD).getValue(), "\"'\\/<>@#$%^&*;:+") == true)
			errors.error("element[" + "user" + "_" + FRONT_USER_UPLOAD + "].value",
					"101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
		return errors;
	}

	@Override
	public void start() {
		// Default for the minimum length is the string form of the constant, "8".
		configurationManager.addConfigKey(this, CFK_PWDMINLEN, "用户密码的最小长度", "建议设为8位以上", String.valueOf(DEFALUT_PASSWORD_LENGTH));	
		configurationManager.addConfigKey(this, FRONT_USER_UPLOAD, "前台用户是否可以上传视频", "是否允许前台用户上传视频文件", String.valueOf(true));
		String resName = "/trsids-agent.properties";
		// Throws through PropertyUtil if the resource is absent; only the sso.on property is read
		// from it.
		Properties props = PropertyUtil.assertAndLoadFromResource(this.getClass(), resName);
		SSO_ON = props.getProperty("sso.on");
	}

	@Override
	public void stop() {
	}

	@Override
	protected void onValidationPass(User user,Mode mode) {
		// Runs after validation passes; on insert the plain password set on the entity is passed
		// through updatePassword, the same call used for every later password change.
		if(Mode.INSERT.equals(mode)){
			user.updatePassword(user.getPassword());
		}
	}

	@Override
	public ValidationErrors validate(User user) {
		ValidationErrors errors = new ValidationErrors();
		// A null user yields one error on path "*" and skips all other checks.
		if (user == null)errors.error("*", "100","对象为null");
		else {
			// Password and name are trimmed in place before checking, so the trimmed values are
			// what later gets saved.
			user.setPassword(StringHelper.trim(user.getPassword()));
			user.setName(user.getName().trim());
			// Id 0 means a new user: the name must be non-empty, unique, at most 32 characters and
			// free of special characters, and the password is checked. Updates check only the
			// name's characters.
			if (user.getId() == 0){
				//insert
				validateUserName("element.name",user.getName(),errors);
				validatePassword("element.password",user.getPassword(),errors);
			}else{
				//update
				if (RegexUtil.hasCharOfStr2(user.getName(), "\"'\\/<>@#$%^&*;:+") == true)
					errors.error("element.name",
							"101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
			}
			if(!MailUtil.isValidEMailAddress(user.getEmail()))
				errors.error("element.email","102","邮箱为空或者格式不正确。");
			String nickName = user.getNickName();
			// The space-stripped copy is used only for the emptiness test; length, uniqueness and
			// character checks in validateNickNameBase read the nickname as stored on the user.
			nickName = StringHelper.trimAllSpace(nickName);
			if(StringHelper.isEmpty(nickName))errors.error("element.nickName","101","请填写昵称。");
			else{
				// Nicknames are capped at 16 characters and must not be used by any other user id.
				validateNickNameBase("element.nickName",user, errors, 16, true);
			}
		}
		return errors;
	}

	private void validateUserName(String validatePath,String value, ValidationErrors errors) {
		// Length and character checks run first, then emptiness, then a lookup by name for
		// uniqueness.
		validateBase(validatePath, value, errors, 32, true);
		if (value == null || StringHelper.trim(value).length()==0)errors.error(validatePath,"101","用户名不能为空。");
		else{
			if (get(value) != null) 
				errors.error(validatePath,"101",
						new StringBuilder("用户名已经存在: [").append(value).append("]。").toString());
		}
	}

	private void validatePassword(String validatePath,String value, ValidationErrors errors) {
		if (value == null || value.length() == 0)errors.error(validatePath,"101","密码不能为空。");
		else{
			// Length limits: at least the configured minimum (never under 8) and at most 32, so
			// with a minimum of 10 a 9-character password gets one error and a 33-character one
			// gets the other.
			int passwdMinLen = getPasswordMinLength();
			if(value.length() < passwdMinLen)errors.error(validatePath,"101","密码至少应"+passwdMinLen+"位。");
			if(value.length() > 32)errors.error(validatePath,"101","不能超过32个字符。");
		}
	}

	/**
	 * Unlike validateBase, this reads the value from the user so that existUser can exclude the
	 * user's own id.
	 */
	private void validateNickNameBase(String validatePath,User user,ValidationErrors errors,int characterCount,boolean specialChars){
		String field = validatePath;
		String value = user.getNickName();
		if(value.length() > characterCount)errors.error(field, "101", "不能超过"+characterCount+"个字符.");
		if(existUser(user))errors.error(field,"101","昵称已经存在: ["+value+"].");
		if(specialChars){
			if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+") == true)
				errors.error(field,
						"101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
	}
	private void validateBase(String validatePath,String value, ValidationErrors errors,int characterCount,boolean specialChars){
		String field = validatePath;
		if(value.length() > characterCount)errors.error(field, "101", "不能超过"+characterCount+"个字符.");
		if(specialChars){
			if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+") == true)
				errors.error(field,
						"101", "不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
	}
	@Override
	public void delete(User user) {
		if(user == null)return;
		// The built-in admin cannot be deleted; a null user is silently ignored.
		if(user.isInsideAdmin())
			throw new DeleteException("不能删除系统内置管理员");
		super.delete(user);
	}

	private User createAdminUser(String userName,String password) {
		User admin = get(userName);
		if(admin == null){
			// Built with a fixed email; addNew saves it only when no user has that name yet.
			admin = User.buildAdminUser(userName, password,"admin@mail.example");
			addNew(admin);
		}
		return admin;
		
	}

	@Override
	public String generatePassword() {
		// Random password whose length equals the current minimum length.
		return RandomUtil.generateRandomString(getPasswordMinLength());
	}

	private int getPasswordMinLength() {
		int minLength = configurationManager.getConfigurationAsInt(this,
				CFK_PWDMINLEN);
		// Example: a configured 6 gives max(6, 8) = 8; a configured 12 gives 12.
		return NumberUtil.getMax(minLength, DEFALUT_PASSWORD_LENGTH);
	}

	@Override
	public String getPrefix()
	{
		return "user";
	}

	private IConfigurationManager configurationManager;

	public void setConfigurationManager(
			IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	@Override
	public List<String> getAllAdminUserEmails() {
		List<User> users = this.listAdminUsers();
		List<String> emails = new ArrayList<String>();
		// One email per admin user, in the order listAdminUsers returns them.
		for(int i = 0;i<users.size();i++){
			emails.add(users.get(i).getEmail());
		}
		return emails;
	}

	@Override
	public boolean isAdminUser(User user) {
		// Admin status depends on console login rights, not on the type field used by
		// listAdminUsers.
		return user == null ? false : user.canLoginConsole();
	}

	@Override
	public boolean isAdminUser(String userName) {
		User user = get(userName);
		return isAdminUser(user);
	}

	@Override
	public List<User> listAdminUsers() {
		SearchFilter sf = SearchFilter.getDefault();
		//type in (admin, built-in admin)
		sf.addInCondition("type", new int[] {1, 2 });
		return this.listAllObjects(sf);
	}

	@Override
	public User getBuiltinAdmin() {
		// Type 2 marks the built-in admin; the first match is returned.
		return findFirst("type", 2);
	}

	@Override
	public User authenticate(String userName, String password)
			throws MAMException {
		//select * from user where name = @name
		User user = get(userName);
		// Checks run in order: user exists, status is not -100 (closed), password matches; each
		// failure throws MAMException with its own message.
		if(user == null)throw new MAMException("用户不存在");
		
		if (-100 == user.getStatus())
		{
			throw new MAMException("该用户已被关闭");
		}
		
		if(!user.authenticate(password))throw new MAMException("登录失败（密码输入错误）");
		return user;
	}

	@Override
	public void changePassword(User user, String oldPassword, String newPassword)
			throws MAMException {
		try {
			// Any authentication failure, including a missing or closed user, is reported as a
			// wrong old password.
			this.authenticate(user.getName(), oldPassword);
		} catch (MAMException ex) {
			throw new MAMException("请输入正确的旧密码");
		}
		// Only the minimum length is enforced here; with a minimum of 8, "abc1234" (7 characters)
		// is rejected.
		if (newPassword.length() < getPasswordMinLength())
			throw new MAMException("密码长度不能小于" + getPasswordMinLength() + "位");
		
		user.updatePassword(newPassword);
		try {
			// Validation failures from the base update are rethrown wrapped in MAMException.
			super.update(user);
		} catch (ValidateAssertionException e) {
			throw new MAMException(e);
		}
	}

	@Override
	public String findPassword(String userName, String userEmail)
			throws MAMException {
		// The new password is saved and returned to the caller only if the user exists and the
		// given email matches exactly.
		User user = get(userName);
		if(userName==null||"".equals(userName))
			throw new MAMException("请填写用户名");
		if(userEmail==null||"".equals(userEmail))
			throw new MAMException("请填写邮箱");
		if(user==null)
			throw new MAMException("不存在此用户");
		if(!this.validateUserEmail(user, userEmail))
			throw new MAMException("您填写的用户名或者邮箱有误");
		String newPassword = this.generatePassword();
		user.updatePassword(newPassword);
		this.update(user);
		return newPassword;
	}

	@Override
	public User get(String userName) {
		// Null or empty names return null without a query; otherwise the name must be unique in
		// storage.
		if (userName == null || "".equals(userName)) {
			return null;
		}
		return super.findUnique("name", userName);
	}
	
	@Override
	public User getUserByNickName(String nickName){
		if (nickName == null || "".equals(nickName)) 
			return null;
		return super.findFirst("nickName", nickName);
	}
	
	@Override
	public boolean isExist(String userName) {
		if (this.get(userName) != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public PagedList<User> page(SearchFilter searchFilter) {
		return (PagedList<User>)super.pagedObjects(searchFilter);
	}

	@Override
	public String resetPassword(User user) {
		// Type 2 is the built-in admin, whose password cannot be reset.
		if (2 == user.getType()){
			throw new MAMException("不能重置内置管理员的密码");
		}
		String newPassword = generatePassword();
		user.updatePassword(newPassword);
		super.update(user);
		return newPassword;
	}

	private boolean validateUserEmail(User user, String userEmail) {
		// Exact, case-sensitive email comparison.
		if(user.getEmail().equals(userEmail))return true;
		return false;
	}

	@Override
	public int[] listRoleIds(User user) {
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addEqCondition("userId", user.getId());
		// Reads the user-role links for this user; the result holds one role id per link row, in
		// row order.
		List<UserRole> userRoles = userRoleAccessor.listObjects(searchFilter);
		int count = userRoles.size();
		int[] roleIds = new int[count];
		for (int i = 0; i < count; ++i) {
			roleIds[i] = userRoles.get(i).getRoleId();
		}
		return roleIds;
	}

	@Override
	public List<UserRole> listUsers(int roleId) {
		// Uses the unpaged filter, so every link row for the role is returned.
		SearchFilter searchFilter = SearchFilter.getNoPagedFilter();
		searchFilter.addEqCondition("roleId", roleId);
		List<UserRole> users = userRoleAccessor.listObjects(searchFilter);
		return users;
	}
	
	@Override
	public void setRoles(User user, int[] roleIds){
		// Deletes run before getAddRoleIds is called, and each helper reloads current role ids, so
		// additions are computed against the links left after deletion.
		int[] delRoleIds = getDelRoleIds(user, roleIds);
		int delCount = delRoleIds.length;
		SearchFilter searchFilter = null;
		for(int i=0; i<delCount; ++i){
			searchFilter = SearchFilter.getDefault();
			searchFilter.addEqCondition("userId", user.getId());
			searchFilter.addEqCondition("roleId", delRoleIds[i]);
			userRoleAccessor.delete(searchFilter);
		}
		
		int[] addRoleIds = getAddRoleIds(user, roleIds);
		int addCount = addRoleIds.length;
		UserRole[] userRoles = new UserRole[addCount];
		for(int i=0; i<addCount; ++i){
			userRoles[i] = new UserRole();
			userRoles[i].setUserId(user.getId());
			userRoles[i].setRoleId(addRoleIds[i]);
		}
		// Called even when no roles are to be added, with an empty array.
		userRoleAccessor.batchInsert(userRoles);
	}
	
	private int[] getDelRoleIds(User user,int[] roleIds){
		int[] oldRoleIds = listRoleIds(user);
		// Current ids are passed first and requested ids second; getAddRoleIds reverses the order.
		return (int[])ArrayUtil.getArrayValuesExceeded(oldRoleIds, roleIds);
	}
	
	private int[] getAddRoleIds(User user,int[] roleIds){
		int[] oldRoleIds = listRoleIds(user);
		return (int[])ArrayUtil.getArrayValuesExceeded(roleIds, oldRoleIds);
	}

	IAccessor<UserRole> userRoleAccessor;

	public void setUserRoleAccessor(IAccessor<UserRole> userRoleAccessor)
	{
		this.userRoleAccessor = userRoleAccessor;
	}

	/**
	 * 给登陆用户上传计数加1
	 * 
	 * @param user
	 * 
	 */
	@Override
	public void increaseUserVideoCount(User user)
	{
		if (user == null)
		{
			return;
		}
		// Each counter method adds its delta to one column of the user row through
		// changeUserVideoCount; a null user is ignored.
		changeUserVideoCount(user.getId(), "uploadedVideos", 1);
	}
	/**
	 * 给登陆用户前台上传计数加1
	 * 
	 * @param user
	 * 
	 */
	@Override
	public void increaseUserVideoCountByFront(User user)
	{
		if (user == null)
		{
			return;
		}
		changeUserVideoCount(user.getId(), "uploadedVideoCountByfront", 1);
	}

	

	/**
	 * 给登陆用户上传计数加count
	 * 
	 * @param user
	 * @param count
	 */
	@Override
	public void increaseUserVideoCount(User user, int count)
	{
		if (user == null)
		{
			return;
		}
		changeUserVideoCount(user.getId(), "uploadedVideos", count);
	}

	/**
	 * @param userId
	 * @param field
	 * @param delta
	 */
	private void changeUserVideoCount(int userId, String field, int delta)
	{
		// Ids of 0 or below and an empty field name are rejected before the delta update is
		// issued.
		if (userId <= 0)
		{
			throw new MAMException("userId不大于0");
		}
		if (StringHelper.isEmpty(field))
		{
			throw new MAMException("field is null or ''");
		}
		getAccessor().deltaUpdate(field, delta, userId);
	}

	@Override
	public void updateAdUser(AdvertiseUser adUser) {
		advertiseUserDAO.update(adUser);
	}

	@Override
	public void addNewAdUser(AdvertiseUser adUser) {
		advertiseUserDAO.insert(adUser);
	}

	public void setAdvertiseUserDAO(IAccessor<AdvertiseUser> advertiseUserDAO) {
		this.advertiseUserDAO = advertiseUserDAO;
	}

	public IAccessor<AdvertiseUser> getAdvertiseUserDAO() {
		return advertiseUserDAO;
	}

	@Override
	public void loginAdUser(AdvertiseUser adUser) {
		// Login inserts a new advertise-user row, exactly as addNewAdUser does.
		advertiseUserDAO.insert(adUser);
		
	}

	public IAccessor<Advertise> getAdvertiseDAO() {
		return advertiseDAO;
	}

	public void setAdvertiseDAO(IAccessor<Advertise> advertiseDAO) {
		this.advertiseDAO = advertiseDAO;
	}

	@Override
	public boolean authenticateAD(String adUserName, String password) {
		//select * from advertiseUser where advertiseUserName = @name
		AdvertiseUser aduser = getAdUser(adUserName);
		if (aduser == null)
			throw new MAMException("用户名或者密码错误");
		// Plain string comparison of stored and given password; unknown user and wrong password
		// throw the same message.
		if (aduser.getPassword().equals(password))
			return true;
		else{
			throw new MAMException("用户名或者密码错误");
		}
	}
	private AdvertiseUser getAdUser(String adUserName){
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("aduserName", adUserName);
		List<AdvertiseUser> objects = advertiseUserDAO.listObjects(sf);
		// More than one match for the name throws DAOException; none returns null.
		if(objects.size()>1)throw new DAOException(new StringBuilder("not unique ").append(advertiseUserDAO.getClassType().getName()).append(": ").append("aduserName").append("=").append("[").append(adUserName).append("]").toString());
		AdvertiseUser advertiseUser = objects.size()==0?null:objects.get(0);
		return advertiseUser ;
	}
    IAccessor<UserAd> userAdAccessor;
    
    
	public void setUserAdAccessor(IAccessor<UserAd> userAdAccessor) {
		this.userAdAccessor = userAdAccessor;
	}

	@Override
	public AdvertiseUser getAdUser(int aduserId) {
		return advertiseUserDAO.getObject(aduserId);
	}

	@Override
	public PagedList<AdvertiseUser> pagedAdUser(SearchFilter sf) {
		return advertiseUserDAO.pagedObjects(sf);
	}

	@Override
	public void deleteAdUser(AdvertiseUser oldUser) {
		advertiseUserDAO.delete(oldUser);
	}

	@Override
	public List<AdvertiseUser> listAllAdUser() {
		return advertiseUserDAO.listObjects();
	}

	@Override
	public AdvertiseUser findAdUser(String name) {
		// Finds by the indcoope field, then reloads the record by its id.
		AdvertiseUser adUser = advertiseUserDAO.findFirst("indcoope", name);
		if (adUser == null)
			return null;
		int adUserId = adUser.getId();
		return advertiseUserDAO.getObject(adUserId);
	}

	@Override
	public boolean existAdUser(AdvertiseUser newAdUser) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("indcoope",newAdUser.getIndcoope());
		// True when any advertise user already has this indcoope value.
		if(advertiseUserDAO.total(sf)!=0)return true;
		return false;
	}

	@Override
	public boolean canDeleteAdUser(int userId) {
		// Returns false only when neither advertise records nor material records reference this
		// advertise-user id.
		if(!advertiseDAO.exists("adUserId", userId) && !advertiseMeterialDAO.exists("adUserId", userId))
			return false;
		return true;
	}

	public boolean existUser(User user){
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("nickName",user.getNickName());
		// Excluding the user's own id lets an update keep its current nickname.
		sf.addNotEqCondition("id", user.getId());
		if(getAccessor().total(sf) != 0)return true;
		return false;
	}

	public IAccessor<AdvertiseMeterial> getAdvertiseMeterialDAO()
	{
		return advertiseMeterialDAO;
	}

	public void setAdvertiseMeterialDAO(IAccessor<AdvertiseMeterial> advertiseMeterialDAO)
	{
		this.advertiseMeterialDAO = advertiseMeterialDAO;
	}

	private IAccessor<AdvertiseMeterial> advertiseMeterialDAO;
	private IAccessor<Advertise> advertiseDAO;
	@Override
	public boolean isSSOEnabled(){
		// Case- and space-insensitive match against "true".
		boolean ssoOn = StringHelper.equalIngoreCaseAndSpace("true",SSO_ON);
		return ssoOn;
	}

	@Override
	public void saveOrUpdate(User entity)
	{
		// New entities go through addNew; existing ones use the base saveOrUpdate.
		if(entity.isNew()){
			super.addNew(entity);
		}else{
			super.saveOrUpdate(entity);
		}
	}

	@Override
	public boolean frontUserCanUpload(User user)
	{
		// Console users can always upload; other users follow the frontUserUpload setting, which
		// defaults to true.
		if(!user.canLoginConsole()){
			return configurationManager.getConfigurationAsBoolean(this,FRONT_USER_UPLOAD, true);
		}
		return true;
	}

	protected final static Logger LOG = Logger.getLogger(UserManager.class);

}
