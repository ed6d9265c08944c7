/*
 * Persists an account in MAS_USER and serves both as the logged-in session user and as a
 * statistics record. Counters for uploads, checks, deletions, logins and plays each come as a
 * running total plus hour, day, week and month windows, all plain fields set from outside this
 * class. The int type field drives every role check: canLoginConsole, isInsideAdmin and
 * isVirtualUser compare it against the USERTYPE constants, and toString reuses canLoginConsole.
 * Passwords pass through encrypt, an MD5 hex digest, in updatePassword and authenticate, so a
 * login matches only when the stored value is that digest.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.session.ISessionUser;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.DigestUtil;
import com.calbedor.dev4.jdk16.utils.ReflectUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.statistics.IStatDynamicRecordable;
import com.calbedor.mam.view.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="MAS_USER")
@GenericGenerator(name="idStrategy", strategy="native")
public class User extends BaseEntity implements ISessionUser , IStatDynamicRecordable
{
   public final static String GUEST_USERNAME = "guest";
    
    /**
     * Backticked column names make Hibernate quote the identifier, so words such as NAME and
     * PASSWORD map as ordinary columns.
     */
    @Column (name="`NAME`")
	private String name;
    /**
     * Holds whatever was last assigned: updatePassword stores the MD5 hex, while the constructors
     * and setPassword store the string unchanged.
     */
    @Column (name="`PASSWORD`")
	private String password;
    @Column (name="`NICKNAME`")
	private String nickName;
    @Column (name="`UPLOADEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int uploadedVideos;
    
    @Column (name="`UPLOADEDVIDEOCOUNTBYFRONT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int uploadedVideoCountByfront;    
    
    @Column (name="`LASTHOURUPLOADEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastHourUploadedVideos;
    @Column (name="`LASTDAYUPLOADEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastDayUploadedVideos;
    @Column (name="`LASTWEEKUPLOADEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastWeekUploadedVideos;
    @Column (name="`LASTMONTHUPLOADEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastMonthUploadedVideos;
	
	@Column (name="`CHECKEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int checkedVideos;
	@Column (name="`LASTHOURCHECKEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastHourCheckedVideos;
	@Column (name="`LASTDAYCHECKEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastDayCheckedVideos;
	@Column (name="`LASTWEEKCHECKEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastWeekCheckedVideos;
	@Column (name="`LASTMONTHCHECKEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastMonthCheckedVideos;
	
	@Column (name="`DELETEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int deletedVideos;
	@Column (name="`LASTHOURDELETEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastHourDeletedVideos;
	@Column (name="`LASTDAYDELETEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastDayDeletedVideos;
	@Column (name="`LASTWEEKDELETEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastWeekDeletedVideos;
	@Column (name="`LASTMONTHDELETEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastMonthDeletedVideos;
	
	/**
	 * Only this running total is a long; updateLoginTimes raises it by one, while the windowed
	 * login counts below stay int and change only through their setters.
	 */
	@Column (name="`LOGINTIMES`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long loginTimes;
	@Column (name="`LASTHOURLONGINTIMES`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastHourLoginTimes;
	@Column (name="`LASTDAYLONGINTIMES`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastDayLoginTimes;
	@Column (name="`LASTWEEKLONGINTIMES`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastWeekLoginTimes;
	@Column (name="`LASTMONTHLONGINTIMES`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastMonthLoginTimes;
	
	@Column (name="`PLAYCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int playCount;
	@Column (name="`LASTHOURPLAYCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastHourPlayCount;
	@Column (name="`LASTDAYPLAYCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastDayPlayCount;
	@Column (name="`LASTWEEKPLAYCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastWeekPlayCount;
	@Column (name="`LASTMONTHPLAYCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastMonthPlayCount;
	
	/**
	 * Holds one of the USERTYPE constants (0 normal, 1 admin, 2 inside admin, 4 virtual); the role
	 * methods compare by equality, so a value such as 3 matches none of them.
	 */
	@Column (name="`TYPE`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int type;
    @Column (name="`EMAIL`")
	private String email;
    @Column (name="`PREVLOGINIP`")
	private String prevLoginIP;
	@Column (name="`PREVLOGINTIME`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long prevLoginTime;
    @Column (name="`CURRLOGINIP`")
	private String currLoginIP;
	@Column (name="`CURRLOGINTIME`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long currLoginTime;
	/**
	 * Takes OPEN (100) or CLOSED (-100); the factory methods set OPEN, while the constructors
	 * leave it at 0, which is neither.
	 */
	@Column (name="`STATUS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int status;
    /**
     * Generic long counters kept apart from the per-kind counters above; nothing in this class
     * derives or updates them.
     */
    @Column (name="`LASTHOURCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastHourCount;
    @Column (name="`LASTDAYCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastDayCount;
    @Column (name="`LASTWEEKCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastWeekCount;
    @Column (name="`LASTMONTHCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastMonthCount;
    @Column (name="`TOTALCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long totalCount;
    @Column (name="`COUNTRY`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private String country;
    /**
     * Stored as a language code, optionally followed by an underscore and a country code, as
     * buildUserChoosedLocale parses it; null or empty means no choice.
     */
    @Column (name="`LANGUAGE`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private String language;
    public int getUploadedVideoCountByfront() {
		return uploadedVideoCountByfront;
	}
	public void setUploadedVideoCountByfront(int uploadedVideoCountByfront) {
		this.uploadedVideoCountByfront = uploadedVideoCountByfront;
	}
	
	/**
	 * Admins and inside admins (types 1 and 2) pass; normal and virtual users do not.
	 */
	public boolean canLoginConsole()
	{
		if(type == USERTYPE_ADMIN || isInsideAdmin())
			return true;
		return false;
	}
	
	public boolean isInsideAdmin()
	{
		if(type == USERTYPE_INSIDEADMIN)
			return true;
		return false;
	}
	
	//是否虚拟用户
	public boolean isVirtualUser(){
		if(type == USERTYPE_VIRTUAL)
			return true;
		return false;
	}

    /**
     * Uses the same emptiness test as buildUserChoosedLocale, so whenever this returns false that
     * method returns null.
     */
    public boolean hasChoosedLocale()
    {
        return StringHelper.isNotEmpty(language);
    }
    
    /**
     * 获取用户所选择的Locale对象
     * @return
     */
    public Locale buildUserChoosedLocale()
    {
        if(StringHelper.isEmpty(language)) return null;
        // Splits at the first underscore: "zh_cn" gives Locale("zh", "CN") after the country part
        // is upper-cased, "en_US_x" gives country "US_X", and a value with no underscore such as
        // "fr" becomes a language-only Locale.
        int dashIndex = language.indexOf('_');
        if(dashIndex < 0)
        {
            return new Locale(language);
        }
        try
        {
            String userLang = language.substring(0, dashIndex);
            String userCountry = language.substring(dashIndex + 1).toUpperCase();
            return new Locale(userLang, userCountry);
        }
        catch(Exception err)
        {
            // Any exception while building the Locale yields null, the same result as having no
            // choice.
            return null;
        }
        
    }
    
	/**
	 * Stamps createdTime and lastModifiedTime, inherited from BaseEntity, with the same
	 * millisecond, so a fresh user shows no modification.
	 */
	public User()
	{
		this.createdTime = System.currentTimeMillis();
		this.lastModifiedTime = this.createdTime;
	}

	public User(String userName)
	{
		this();
		this.name = userName;		
	}
	
	/**
	 * nickName defaults to the user name; the password is kept exactly as passed, so authenticate
	 * matches only if the caller already hashed it or updatePassword runs afterward.
	 */
	public User(String userName, String password, String email)
	{
		this();
		this.name= userName;
		this.password = password;
		this.email = email;
		this.nickName = userName;
	}

	public void updatePassword(String password)
	{
		// Stores the MD5 hex of the plain text, the form authenticate compares against.
		this.password = encrypt(password);
	}

	//验证用户密码是否正确的方法
	public boolean authenticate(String password)
	{
		// Hashes the candidate and compares it with equals on the stored string, so the stored
		// value must be in the exact hex form encrypt produces.
		return encrypt(password).equals(this.password);
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("User [id=");
		builder.append(this.id);
		builder.append(", name=");
		builder.append(this.name);
		// Admins and inside admins get a marker; for example id 7 named bob with type 2 prints
		// "User [id=7, name=bob, isAdmin.]".
		if(canLoginConsole()) builder.append(", isAdmin.");
		builder.append("]");
		return builder.toString();
	}
	
	public long updateLoginTimes()
	{
		// Changes only the in-memory count and returns the new value, e.g. 4 becomes 5 and 5 is
		// returned.
		this.loginTimes+=1;
		return this.loginTimes;
	}
	
	public static final int		USERTYPE_ADMIN			       = 1;
    // 权限最低的，前台普通用户
    public static final int		USERTYPE_NORMAL		           = 0;
    // 系统内置角色
    public static final int		USERTYPE_INSIDEADMIN        = 2;
    // 虚拟用户角色
    public static final int     USERTYPE_VIRTUAL               = 4;
    
    /**
     * Builds an inside admin (type 2), not a USERTYPE_ADMIN, with status OPEN; the password is
     * stored as given, and the email is assigned directly without the trim that setEmail applies.
     */
    public static User buildAdminUser(String userName, String password, String email)
    {
	    	User user = new User(userName, password, email);
	        User adminUser = user;
	        adminUser.setType(USERTYPE_INSIDEADMIN);
	        adminUser.setStatus(OPEN);
	        return adminUser;
    }
    
    /**
     *  新建一个虚拟用户，不需要状态时，请调用set方法修改
     * @param userName
     * @return
     */
    public static User buildVirtualUser(String userName){
    	// Type 4 with status OPEN and a fixed password and email shared by every virtual user; the
    	// password goes in through setPassword, so it is not hashed.
    	User user = new User(userName);
        user.setType(USERTYPE_VIRTUAL);
        user.setStatus(OPEN);
        user.setPassword("<virtual-user-password>");
        user.setEmail("app@mam.example");
        user.setNickName(userName);
        return user;
    }
    
    public static final int OPEN = 100;

    public static final int CLOSED = -100;

    	@Deprecated
	public static List<Integer> allTypes()
	{
		// Lists only NORMAL (0) and ADMIN (1); inside admin and virtual types are not included.
		List<Integer> list = new ArrayList<Integer>();
		list.add(0);
		list.add(1);
		return list;
	}
        
	public long getLastHourCount() {
		return lastHourCount;
	}

	public void setLastHourCount(long lastHourCount) {
		this.lastHourCount = lastHourCount;
	}

	public long getLastDayCount() {
		return lastDayCount;
	}

	public void setLastDayCount(long lastDayCount) {
		this.lastDayCount = lastDayCount;
	}

	public long getLastWeekCount() {
		return lastWeekCount;
	}

	public void setLastWeekCount(long lastWeekCount) {
		this.lastWeekCount = lastWeekCount;
	}

	public long getLastMonthCount() {
		return lastMonthCount;
	}

	public void setLastMonthCount(long lastMonthCount) {
		this.lastMonthCount = lastMonthCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
    	
    	public String getPrevLoginIP()
    	{
        return prevLoginIP;
    }

    	public void setPrevLoginIP(String loginIP)
    	{
        this.prevLoginIP = loginIP;
    }

    	public int getType()
    	{
        return type;
    }

    	public void setType(int type)
    	{
        this.type = type;
    }

    	public String getName()
    	{
        return name;
    }

    	public void setName(String name)
    	{
        this.name = name;
    }

    	public String getCurrLoginIP()
    	{
    	    return currLoginIP;
    	}
	
	public void setCurrLoginIP(String currLoginIP)
	{
	    this.currLoginIP = currLoginIP;
	}

	public long getCurrLoginTime()
	{
	    return currLoginTime;
	}

	public void setCurrLoginTime(long currLoginTime)
	{
	    this.currLoginTime = currLoginTime;
	}

	public String getNickName()
    	{
        return nickName;
    }

    	public void setNickName(String nickName)
    	{
        this.nickName = nickName;
    }

    	
    	public int getUploadedVideos()
    	{
        return uploadedVideos;
    }
    	
    	@Deprecated
    	public void setUploadedVideos(int uploadedVideos)
    	{
        this.uploadedVideos = uploadedVideos;
    }

    	public int getCheckedVideos()
    	{
        return checkedVideos;
    }

    	public void setCheckedVideos(int checkedVideos)
    	{
        this.checkedVideos = checkedVideos;
    }

    	public int getDeletedVideos()
    	{
        return deletedVideos;
    }

    	public void setDeletedVideos(int deletedVideos)
    	{
        this.deletedVideos = deletedVideos;
    }
    	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getPrevLoginTime() {
		return prevLoginTime;
	}

	public void setPrevLoginTime(long lastLoginedTime)
	{
		this.prevLoginTime = lastLoginedTime;
	}

	public String getEmail()
	{
	    return email;
	}

	public void setEmail(String email)
	{
	    // Trims surrounding whitespace, so a null argument throws NullPointerException; the
	    // constructors bypass this by assigning the field directly.
	    this.email = email.trim();
	}

	public long getLoginTimes()
	{
	    return loginTimes;
	}

	public void setStatus(int status)
	{
	    this.status = status;
	}

	public int getStatus()
	{
	    return status;
	}

	public int getLastHourUploadedVideos() {
		return lastHourUploadedVideos;
	}

	public void setLastHourUploadedVideos(int lastHourUploadedVideos) {
		this.lastHourUploadedVideos = lastHourUploadedVideos;
	}

	public int getLastDayUploadedVideos() {
		return lastDayUploadedVideos;
	}

	public void setLastDayUploadedVideos(int lastDayUploadedVideos) {
		this.lastDayUploadedVideos = lastDayUploadedVideos;
	}

	public int getLastWeekUploadedVideos() {
		return lastWeekUploadedVideos;
	}

	public void setLastWeekUploadedVideos(int lastWeekUploadedVideos) {
		this.lastWeekUploadedVideos = lastWeekUploadedVideos;
	}

	public int getLastMonthUploadedVideos() {
		return lastMonthUploadedVideos;
	}

	public void setLastMonthUploadedVideos(int lastMonthUploadedVideos) {
		this.lastMonthUploadedVideos = lastMonthUploadedVideos;
	}

	public int getLastHourCheckedVideos() {
		return lastHourCheckedVideos;
	}

	public void setLastHourCheckedVideos(int lastHourCheckedVideos) {
		this.lastHourCheckedVideos = lastHourCheckedVideos;
	}

	public int getLastDayCheckedVideos() {
		return lastDayCheckedVideos;
	}

	public void setLastDayCheckedVideos(int lastDayCheckedVideos) {
		this.lastDayCheckedVideos = lastDayCheckedVideos;
	}

	public int getLastWeekCheckedVideos() {
		return lastWeekCheckedVideos;
	}

	public void setLastWeekCheckedVideos(int lastWeekCheckedVideos) {
		this.lastWeekCheckedVideos = lastWeekCheckedVideos;
	}

	public int getLastMonthCheckedVideos() {
		return lastMonthCheckedVideos;
	}

	public void setLastMonthCheckedVideos(int lastMonthCheckedVideos) {
		this.lastMonthCheckedVideos = lastMonthCheckedVideos;
	}

	public int getLastHourDeletedVideos() {
		return lastHourDeletedVideos;
	}

	public void setLastHourDeletedVideos(int lastHourDeletedVideos) {
		this.lastHourDeletedVideos = lastHourDeletedVideos;
	}

	public int getLastDayDeletedVideos() {
		return lastDayDeletedVideos;
	}

	public void setLastDayDeletedVideos(int lastDayDeletedVideos) {
		this.lastDayDeletedVideos = lastDayDeletedVideos;
	}

	public int getLastWeekDeletedVideos() {
		return lastWeekDeletedVideos;
	}

	public void setLastWeekDeletedVideos(int lastWeekDeletedVideos) {
		this.lastWeekDeletedVideos = lastWeekDeletedVideos;
	}

	public int getLastMonthDeletedVideos() {
		return lastMonthDeletedVideos;
	}

	public void setLastMonthDeletedVideos(int lastMonthDeletedVideos) {
		this.lastMonthDeletedVideos = lastMonthDeletedVideos;
	}

	public int getLastHourLoginTimes() {
		return lastHourLoginTimes;
	}

	public void setLastHourLoginTimes(int lastHourLoginTimes) {
		this.lastHourLoginTimes = lastHourLoginTimes;
	}

	public int getLastDayLoginTimes() {
		return lastDayLoginTimes;
	}

	public void setLastDayLoginTimes(int lastDayLoginTimes) {
		this.lastDayLoginTimes = lastDayLoginTimes;
	}

	public int getLastWeekLoginTimes() {
		return lastWeekLoginTimes;
	}

	public void setLastWeekLoginTimes(int lastWeekLoginTimes) {
		this.lastWeekLoginTimes = lastWeekLoginTimes;
	}

	public int getLastMonthLoginTimes() {
		return lastMonthLoginTimes;
	}

	public void setLastMonthLoginTimes(int lastMonthLoginTimes) {
		this.lastMonthLoginTimes = lastMonthLoginTimes;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getLastHourPlayCount() {
		return lastHourPlayCount;
	}

	public void setLastHourPlayCount(int lastHourPlayCount) {
		this.lastHourPlayCount = lastHourPlayCount;
	}

	public int getLastDayPlayCount() {
		return lastDayPlayCount;
	}

	public void setLastDayPlayCount(int lastDayPlayCount) {
		this.lastDayPlayCount = lastDayPlayCount;
	}

	public int getLastWeekPlayCount() {
		return lastWeekPlayCount;
	}

	public void setLastWeekPlayCount(int lastWeekPlayCount) {
		this.lastWeekPlayCount = lastWeekPlayCount;
	}

	public int getLastMonthPlayCount() {
		return lastMonthPlayCount;
	}

	public void setLastMonthPlayCount(int lastMonthPlayCount) {
		this.lastMonthPlayCount = lastMonthPlayCount;
	}

	/**
	 * Overwrites the total that updateLoginTimes increments.
	 */
	public void setLoginTimes(long loginTimes) {
		this.loginTimes = loginTimes;
	}
	
	/**
	 * Package-private so both password paths share one digest; changing the algorithm would make
	 * every stored password fail authenticate, since only digests are compared.
	 */
	String encrypt(String password) {
	    return DigestUtil.md5Hex(password);
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
	/**
	 * 复制一个传入用户对象中指定字段的副本，用于基于表单的用户修改
	 * @param userInSession
	 * @param includedFields
	 * @return
	 */
	public static User cloneForFormEdit(User userInSession, String ... includedFields){
		// Starts from a fresh User, so the copy gets current creation times and the session user's
		// name before any field is copied.
		User user = new User(userInSession.getName());
		// Used as a set: only the keys matter, giving a constant-time lookup for each reflected
		// field name.
		Map<String, String> includedFieldsMap = new HashMap<String, String>();
		if(includedFields != null){
			for(String includedField : includedFields){
				includedFieldsMap.put(includedField, "");
			}
		}
		String[] fieldNames = ReflectUtil.getAllFieldName(User.class);
		for(String fieldName : fieldNames){
			// With no field list every reflected field is copied; otherwise only listed names are,
			// e.g. cloneForFormEdit(u, "email", "nickName") copies those two and leaves the rest
			// at constructor defaults. Listed names that match no reflected field are never used.
			if(ArrayUtil.isEmpty(includedFields) || includedFieldsMap.containsKey(fieldName)){
				ReflectUtil.setFieldValue(user, fieldName, ReflectUtil.getFieldValue(userInSession, fieldName));
			}
		}
		return user;
	}
	
	/**
	 * ISessionUser view: login IP and time come from the current-login fields, and getUserName
	 * returns the same name as getName.
	 */
	public String getLoginedIP() {
		return currLoginIP;
	}
	public long getLoginedTime() {
		return currLoginTime;
	}
	public String getUserName() {
		return name;
	}
	/**
	 * Every User is a real account, so this returns false for each instance.
	 */
	public boolean isAnonymous() {
		return false;
	}
	/**
	 * These statistics hooks return empty values, except getTitle, which reports the user name.
	 */
	@Override
	public String getUserDynamicMainCategoryName() {
		return "";
	}
	@Override
	public String getCateoryDn() {
		return "";
	}
	@Override
	public int getPCategoryId() {
		return 0;
	}
	@Override
	public String getTitle() {
		return name;
	}
	@Override
	public String getImgPath(UrlHelper urlHelper) {
		return "";
	}
	
	
}
