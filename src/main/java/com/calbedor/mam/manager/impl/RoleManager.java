/*
 * Manages roles and their rights, keeping a database-backed in-memory cache of every role (keyed
 * by insideId) and every right. start() seeds roles, rights and role-right links from classpath
 * mas_role.xml, schedules runOnce() every 60 units to rebuild the cache, loads it once
 * immediately, then fills missing RoleRight identifiers. add, update and delete write to the
 * database first and then patch the cached role. Read methods such as getRole, listRoles and
 * listUserRights use the cache; getRoleIdArray and canDelete query UserRole rows directly.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.XmlReader;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Right;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.bo.RoleRight;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.UserRole;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IRoleManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class RoleManager extends BaseManager<Role> implements ApplicationContextAware, IRoleManager {
	
	private static final Logger LOG = Logger.getLogger(RoleManager.class);
	private IAccessor<Right> rightAccessor;
	private IAccessor<RoleRight> roleRightAccessor;
	private IAccessor<UserRole> userRoleAccessor;
	protected ApplicationContext applicationContext;

    /**
     * Replaced wholesale by addCacheRoles rather than edited, so readers always see one complete
     * snapshot.
     */
    private volatile List<Right> cachedRights = new CopyOnWriteArrayList<Right>();

    /**
     * Maps "operate_target" to a right's insideId; entries are only added or overwritten, never
     * removed.
     */
    private Map<String, Integer> cachedInsideIdMap = new ConcurrentHashMap<String, Integer>();

    /**
     * Keyed by Role.insideId, not the database id; lookups by UserRole.getRoleId() rely on that
     * key.
     */
    private volatile Map<Integer, Role> cachedRoles = new ConcurrentHashMap<Integer, Role>();

	/**
	 * Name-to-element index built only during initFromXml and set to null when it ends.
	 */
	private Map<String, Element> elementMap = new HashMap<String, Element>();

	@Override
	public void add(Role role, int[] rightIds) {
		// The insideId must be assigned before addNew so the stored row and the RoleRight rows
		// share it.
		setRoleInsideId(role);
		addNew(role);
		addRoleRights(role, rightIds);
        // Ids with no matching Right are left out of the cached list, though addRoleRights has
        // already stored RoleRight rows for them.
        List<Right> rights = new ArrayList<Right>();
        
        for (int i = 0; i < rightIds.length; i ++ ) {
        	Right right = rightAccessor.findFirst("insideId", rightIds[i]);
        	if (right != null) {
                rights.add(right);	
        	}
        }
        
        // 更新缓存角色
        addToCachedRoles(role, rights);
	}

    /**
     * 设置角色的insideId，insideId的规则为从1000开始，依次递增1
     */
    private int setRoleInsideId(Role role) {
        // Takes the largest existing insideId and returns it. Example: a max of 12 gives the new
        // role 1000, a max of 1005 gives 1006.
        SearchFilter searchFilter = SearchFilter.getDefault();
        searchFilter.setOrderBy("insideId desc");
        List<Role> rolesByDesc = listAllObjects(searchFilter);
        int largeInsideIs = rolesByDesc.get(0).getInsideId();
        if(largeInsideIs < 1000) {
            role.setInsideId(1000);
        }else {
            role.setInsideId(largeInsideIs + 1);
        }
        return largeInsideIs;
    }

	@Override
	public void delete(Role role) throws MAMException {
		// The role row is removed before its RoleRight rows, which are then found by the role's
		// insideId.
		super.delete(role);
		
		// 清除RoleRights
		RoleRight[] roleRights = listRoleRights(role);
		roleRightAccessor.batchDelete(roleRights);
		
		// 更新cache角色
		removeToCachedRoles(role);
	}
	
	/**
	 * 根据角色获取对应的所有权限
	 */
	private RoleRight[] listRoleRights(Role role) {
		List<RoleRight> roleRightList = roleRightAccessor.listObjects("insideRoleId", role.getInsideId());
		int len = roleRightList.size();
		RoleRight[] roleRights = new RoleRight[len];
		for (int i = 0; i < len; i++) {
			roleRights[i] = roleRightList.get(i);
		}
		
		return roleRights;
	}

    @Override
    public Role getRole(int roleId) {
        return this.cachedRoles.get(roleId);
    }

	/**
	 * 判断某个角色是否为内建角色。<br>
	 * 范围 insideId < 1000 为内建角色
	 */
    @Deprecated
	@Override
	public boolean isBuiltin(Role role) {
		if (role.getInsideId() < 1000) {
			return true;
		}
		return false;
	}

    @Override
    public List<Right> listAllRights() {
        return cachedRights;
    }

    @Override
    public List<Role> listRoles() {
        // Copies the cache values so callers get a snapshot they can change without touching the
        // cache.
        Collection<Role> tempRoles = this.cachedRoles.values();
        List<Role> listRoles = new ArrayList<Role>();
        listRoles.addAll(tempRoles);
        return listRoles;
    }
    
    /**
     * Unions the cached rights of every role the user holds; the set drops rights shared by
     * several roles. If any of those roles is missing from the cache, the whole result is an empty
     * list, not a partial one.
     */
    @Override
    public List<Right> listUserRights(User user) {
        if(user == null) {
            return new ArrayList<Right>();
        }
        Set<Right> setRights = new HashSet<Right>();
        List<UserRole> userRoles = userRoleAccessor.listObjects("userId", user.getId());
        for(UserRole userRole : userRoles) {
            Role role = this.cachedRoles.get(userRole.getRoleId());
            if(role == null) {
                return new ArrayList<Right>();
            }
            setRights.addAll(role.listRights());
        }
        return new ArrayList<Right>(setRights);
    }

    @Override
    public ValidationErrors validate(Role masObj) {
        // Null and empty-name checks return at once; the forbidden-character and duplicate-name
        // checks can both be reported together.
        ValidationErrors errors = new ValidationErrors();
        if(masObj == null) {
            errors.errorWithI18N("*", "common.object.required"); // 输入的对象不能为空
            return errors;
        }
        if (StringHelper.isEmpty(masObj.getDescription())) {
            errors.errorWithI18N("element.description", "role.name.required"); // 角色名不能为空
            return errors;
        }
        // 角色名不能包含禁止字符 (\"\'\\/<>@#$%^&*;:+)
        if(RegexUtil.hasCharOfStr2(masObj.getDescription(), "\"'\\/<>@#$%^&*;:+")) {
            errors.errorWithI18N("element.description", "common.char.disAllow");
        }
        // Duplicate names are only checked for unsaved roles (id 0), matching the trimmed
        // description.
        if(masObj.getId() == 0) {
            if(findUnique("description", masObj.getDescription().trim()) != null) {
                errors.errorWithI18N("element.description", "role.name.alreadyExist"); // 角色名已存在
            }
        }
        return errors;
    }

    @Override
    public boolean canDelete(int roleId) {
        // Returns true when at least one UserRole row references this role id.
        return userRoleAccessor.exists("roleId", Integer.valueOf(roleId));
    }
    
	@Override
	public void update(Role role, int[] rightIds) {
		// Persists the role fields first; the right diff below compares against the rights
		// currently attached to the passed role object, so that object must still hold its old
		// rights.
		update(role);
        
        List<Right> rights = new ArrayList<Right>();
        
        for (int i = 0, count = rightIds.length; i < count ; i ++ ) {
        	Right right = rightAccessor.findFirst("insideId", rightIds[i]);
        	if (right != null) {
                rights.add(right);	
        	}
        }
        
        updateRoleRights(role, rights);
        
        updateCacheRoles(role, rights);
	}
	
	/**
	 * Builds new role and right collections off to the side, attaching to each role its RoleRight
	 * rows and resolved Right objects, then swaps both fields in. Synchronized so a scheduled
	 * reload and a cache edit cannot interleave.
	 */
	private synchronized void addCacheRoles() {
		List<Right> tmpCachedRights = new CopyOnWriteArrayList<Right>();
		Map<Integer, Role> tmpCachedRoles = new ConcurrentHashMap<Integer, Role>();

		List<Role> roles = listAllObjects();
		
		for (int i = 0, count = roles.size(); i < count; i++) {
			
			SearchFilter searchFilter = SearchFilter.getNoPagedFilter();
			
			Role role = roles.get(i);
			searchFilter.addEqCondition("insideRoleId", role.getInsideId());
			List<RoleRight> roleRights = roleRightAccessor.listObjects(searchFilter);
            // 将RoleRight设置给Role
            role.setRoleRights(roleRights);
			List<Right> rights = getRightsFromRoleRight(roleRights);
			// 将Right设置给Role
            role.setRights(rights);
			
			// 将所有的Roles放进去
			tmpCachedRoles.put(role.getInsideId(), role);
		}
		
		// 放所有的Rights
		tmpCachedRights = rightAccessor.listObjects();	
		
		this.cachedRoles = tmpCachedRoles;
		this.cachedRights = tmpCachedRights;
		for (Right right : tmpCachedRights) {
			cachedInsideIdMap.put(right.getOperate() + "_" + right.getTarget(), right.getInsideId());
		}
	}

	/**
	 * 根据roleRight得到具体对应的权限
	 * 
	 * @param roleRights
	 */
	private List<Right> getRightsFromRoleRight(List<RoleRight> roleRights) {
		List<Right> rights = new ArrayList<Right>();
		for (int i = 0; i < roleRights.size(); i++) {
			Right right = rightAccessor.findFirst("insideId", roleRights.get(i).getInsideRightId());
			if (right != null) {
				rights.add(right);
			}
		}
		return rights;
	}
	
	/**
	 * Combines the two ids into one. Example: target 3 and operate 2 give 2 * 100 + 3 = 203.
	 */
	private int getRightInsideId(int target, int operate) {
		return operate * 100 + target;
	}
	
	private void addRoleRights(Role role, int[] rightIds) {
		if (role == null || rightIds == null) {
			return;
		}
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("insideRoleId", role.getInsideId());
		// Clears any RoleRight rows already holding this insideId, so the role ends with exactly
		// the given rights; repeated ids in the array are inserted once thanks to
		// smartAddRoleRight.
		this.roleRightAccessor.delete(sf);
		
		for (int rightId : rightIds) {
			smartAddRoleRight(role, rightId);
		}
	}
	
	/**
	 * Writes only the difference. Example: old rights {101, 102} and new {102, 203} delete 101 and
	 * insert 203, leaving 102 untouched.
	 */
	private void updateRoleRights(Role role, List<Right> rights) {
		int[] rightIds = getRightIdsFromRights(rights);
		
		// 须在更新缓存角色之前调用，依赖role中原有的权限
		int[] delRightIds = getDelRightIds(role, rightIds);
		// 删除不再拥有的权限
		for (int i = 0, delCount = delRightIds.length; i < delCount; i++) {
			SearchFilter delSearchFilter = SearchFilter.getDefault();
			delSearchFilter.addEqCondition("insideRoleId",role.getInsideId());
			delSearchFilter.addEqCondition("insideRightId",delRightIds[i]);
			roleRightAccessor.delete(delSearchFilter);
		}

		// 须在更新缓存角色之前调用，依赖role中原有的权限
		int[] addRightIds = getAddRightIds(role, rightIds);
		// 插入新增的权限
		int addCount = addRightIds.length;
		RoleRight[] roleRights = new RoleRight[addCount];
		
		for (int i = 0; i < addCount; i++) {
			roleRights[i] = new RoleRight();
			roleRights[i].setInsideRoleId(role.getInsideId());
			roleRights[i].setInsideRightId(addRightIds[i]);
            // New links get the "*" identifier, the same default used by smartAddRoleRight and
            // initNewColumn.
            roleRights[i].setIdentifier("*");
		}
		roleRightAccessor.batchInsert(roleRights);
	}
	
	/**
	 * 如果已存在，则忽略；否则添加
	 * @param role
	 * @param rightId
	 */
	void smartAddRoleRight(Role role, int rightId) {
		final SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("insideRoleId", role.getInsideId());
		sf.addEqCondition("insideRightId", rightId);
		RoleRight rr = roleRightAccessor.findFirst(sf);
		if (rr != null) {
			return;
		}
		roleRightAccessor.insert(new RoleRight(role.getInsideId(), rightId, "*"));
	}
	
	@Override
	public Role getRoleByInsideId(int insideId) {
		final Role role = findUnique("insideId", insideId);
		return role;
	}
	
	/**
	 * Fills the English description only when it is still empty, so an existing value is kept.
	 */
	private void addENDescrip(int roleId, String description_en) {
		Role role = getRoleByInsideId(roleId);
		if (role != null && StringHelper.isEmpty(role.getDescription_en())) {
			role.setDescription_en(description_en);
			update(role);
		}
	}
	
	/**
	 * Reloads the RoleRight rows from the database for this role and overwrites its cache entry,
	 * so it is called after those rows are written.
	 */
	private synchronized void addToCachedRoles(Role role, List<Right> rights) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("insideRoleId", role.getInsideId());
		List<RoleRight> roleRights = roleRightAccessor.listObjects(sf);
		role.setRoleRights(roleRights);
		role.setRights(rights);
		this.cachedRoles.put(role.getInsideId(), role);
	}
	
	private synchronized void removeToCachedRoles(Role role) {
		this.cachedRoles.remove(role.getInsideId());
	}
	
	private void updateCacheRoles(Role role, List<Right> rights) {
		addToCachedRoles(role, rights);
	}

	
	private int[] getRightIdsFromRights(List<Right> rights) {
		int[] rightIds = new int[rights.size()];
		for (int i = 0, count = rightIds.length; i < count; i++) {
			rightIds[i] = rights.get(i).getInsideId();
		}

		return rightIds;
	}
	
	private int[] getDelRightIds(Role role, int[] rightIds) {
		int[] oldRightIds = getOldRightIds(role);
		// 旧数组中有而新数组中没有的元素
		return ArrayUtil.getArrayValuesExceeded(oldRightIds, rightIds);
	}
	
	private int[] getAddRightIds(Role role, int[] rightIds) {
		int[] oldRightIds = getOldRightIds(role);
		// 新数组中有而旧数组中没有的元素
		return ArrayUtil.getArrayValuesExceeded(rightIds, oldRightIds);
	}
	
	private int[] getOldRightIds(Role role) {
		List<Right> rights = role.listRights();
		int len = rights.size();
		int[] rightIds = new int[len];
		for (int i = 0; i < len; i++) {
			rightIds[i] = rights.get(i).getInsideId();
		}
		return rightIds;
	}

	@Override
	public void stop() throws MAMException {
		cachedRights.clear();
		cachedRoles.clear();
	}

    public void setRightAccessor(IAccessor<Right> rightAccessor) {
        this.rightAccessor = rightAccessor;
    }
    
    public void setRoleRightAccessor(IAccessor<RoleRight> roleRightAccessor) {
        this.roleRightAccessor = roleRightAccessor;
    }
    
    public void setUserRoleAccessor(IAccessor<UserRole> userRoleAccessor) {
        this.userRoleAccessor = userRoleAccessor;
    }

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}

	@Override
	public void runOnce() {
		// Called by the scheduler started in start() to rebuild the cache from the database.
		addCacheRoles();
	}
	
	public String getDisplayName() {
		return "角色缓存加载";
	}

	@Override
	public void start(MASInfrastructure masInfra) {
		
		// The XML seeding runs before the first cache load, so roles and rights it creates are
		// already cached.
		initFromXml();
		
		// 定时调度runOnce，间隔为60
		masInfra.getScheduleMgr().start(this, 60);
		
		addCacheRoles();
		
		// 为identifier为空的RoleRight补充默认值
		initNewColumn();
	}
	
	private void initNewColumn() {
		// 初始化分页查询条件
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		String column="identifier";
		sf.addIsNullCondition(column);
		// 添加是否为空条件
		PagedList<RoleRight> roleRights = roleRightAccessor.pagedObjects(sf);
		while (roleRightAccessor.pagedObjects(sf).size() > 0) {
			int[] ids = new int[roleRights.size()];
			for (int i = 0; i < roleRights.size(); i++) {
				RoleRight roleRight = roleRights.get(i);
				ids[i] = roleRight.getId();
			}
			HQLBuilder builder = HQLBuilder.UPDATE(RoleRight.class).setNewValue(column, "*").addInCondition("id",ids);
			roleRightAccessor.batchUpdate(builder);
			roleRights = roleRightAccessor.pagedObjects(sf);
		}
	}
	

	/**
	 * 读取classpath下的mas_role.xml，解析并初始化角色和权限
	 */
	@SuppressWarnings("unchecked")
	public void initFromXml() {
		
		try {
			String path = applicationContext.getResource("classpath:mas_role.xml").getFile().getAbsolutePath();
			File xmlFile = new File(path);
			XmlReader xmlReader = new XmlReader(xmlFile);
			Document document = xmlReader.getDocument();
			Element rootElement = document.getRootElement();
			List<Element> rootElements = rootElement.elements();
			// First pass indexes the named children of every section except role-right-mappings,
			// so later lookups work whatever order the sections appear in.
			for (Element e : rootElements) {
				String tagName = e.getName();
				if (isBaseObject(tagName)) {
					initBaseObjects(e);
				}
			}
			// Second pass handles the sections in document order; roles, rights and mappings all
			// resolve names through elementMap.
			for (Element e : rootElements) {
				String tagName = e.getName();
				if ("roles".equalsIgnoreCase(tagName)) {
					initRoles(e);
				} else if ("rights".equalsIgnoreCase(tagName)) {
					initObjOptMapping(e);	
				} else if ("role-right-mappings".equalsIgnoreCase(tagName)) {
					initRoleRightMapping(e);
				}
			}
			
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
		} finally {
			// After this, elementMap is gone, so the name lookups are available only within this
			// call.
			elementMap = null;
		}
	}
	
	/**
	 * 初始化角色
	 * @param element
	 */
	@SuppressWarnings("unchecked")
	private void initRoles(Element element) {
		Iterator iterator = element.elementIterator();
		while (iterator.hasNext()) {
			Element e = (Element) iterator.next();
			int roleId = NumberUtil.parseInt(e.attributeValue("id"));
			Role role = getRoleByInsideId(roleId);
			// Roles already stored under this insideId are left unchanged; only missing ones are
			// created from the XML attributes.
			if (role == null) {
				role = new Role();
				role.setInsideId(roleId);
				role.setDescription(e.attributeValue("name"));
				role.setDescription_en(e.attributeValue("name_en"));
                // 保存新角色
				addNew(role);
			}
		}
	}

	/**
	 * 初始化角色权限关系
	 * @param element
	 */
	@SuppressWarnings("unchecked")
	private void initRoleRightMapping(Element element) {
		// Each mapping names a role and a right; the right element in turn names an object and an
		// operator whose ids form the right's insideId.
		Iterator iterator = element.elementIterator();
		while(iterator.hasNext()) {
			Element e = (Element) iterator.next();
			String roleName = e.attributeValue("role");
			String rightName = e.attributeValue("right");
			
			Element rightElement = elementMap.get(rightName); 
			String objectName = rightElement.attributeValue("object");
			String operatorName = rightElement.attributeValue("operator");
			
			Element roleElement = elementMap.get(roleName);
			Element objElement = elementMap.get(objectName);
			Element optElement = elementMap.get(operatorName);
			
			int roleId = NumberUtil.parseInt(roleElement.attributeValue("id"));
			// 跳过ID为6的角色
			if (roleId == 6) {
				continue;
			}
			
			// 角色不存在时新建
			Role role = getRoleByInsideId(roleId);
			if (role == null) {
				role = new Role();
				role.setInsideId(roleId);
				role.setDescription(roleElement.attributeValue("name"));
				role.setDescription_en(roleElement.attributeValue("name_en"));
				addNew(role);
			}
			    
			addENDescrip(roleId, roleElement.attributeValue("name_en"));
			
			int rightInsideId = getRightInsideId(NumberUtil.parseInt(objElement.attributeValue("id")), NumberUtil.parseInt(optElement.attributeValue("id")));
			
			// 向角色添加权限
			smartAddRoleRight(role, rightInsideId);
			if (LOG.isDebugEnabled()) {
				LOG.debug("add roleRight[rightInsideId:" + rightInsideId + "]");
			}
		}
	}
	
	/**
	 * 初始化对象操作映射信息	
	 * @param element
	 */
	@SuppressWarnings("unchecked")
	private void initObjOptMapping(Element element) {
		// Each right element names an object and an operator; both must be indexed in elementMap
		// or loading stops with an exception.
		Iterator iterator = element.elementIterator();
		while (iterator.hasNext()) {
			Element e = (Element) iterator.next();
			String objectName = e.attributeValue("object");
			String operatorName = e.attributeValue("operator");
			String description = e.attributeValue("description");
			
			Element objElement = elementMap.get(objectName);
			Element optElement = elementMap.get(operatorName);

			if (objElement == null) {
				throw new NullPointerException("Element objectName [" + objectName + "] not found.");
			}
			
			if (optElement == null) {
				throw new NullPointerException("Element operatorName [" + operatorName + "] not found.");
			}
			
			int rightInsideId = getRightInsideId(NumberUtil.parseInt(objElement.attributeValue("id")), NumberUtil.parseInt(optElement.attributeValue("id")));
			Right right = rightAccessor.findFirst("insideId", rightInsideId);
			
			if (right == null) {
				right = new Right();
				addRight(objectName, operatorName, description, rightInsideId, right);
			} else {
				// An existing right is rewritten only when its stored operate differs, ignoring
				// case, from the XML operator; otherwise it is left alone.
				if (!right.getOperate().equalsIgnoreCase(operatorName)) {
					addRight(objectName, operatorName, description, rightInsideId, right);	
				} 
			}
		}
	}

	/**
	 * Copies the XML values onto the given Right and saves it through rightAccessor.update, for
	 * both new and existing rights.
	 */
	private void addRight(String objectName, String operatorName,String description, int rightInsideId, Right right) {
		right.setInsideId(rightInsideId);
		right.setOperate(operatorName);
		right.setTarget(objectName);
		right.setDescription(description);
		rightAccessor.update(right);
	}
	
	
	/**
	 * 是否为基础信息
	 * @param tagName
	 * @return
	 */
	private boolean isBaseObject(String tagName) {
		// Every top-level section other than role-right-mappings is treated as a source of named
		// elements.
		return ! "role-right-mappings".equalsIgnoreCase(tagName);
	}

	/**
	 * 初始化基础对象映射信息
	 * @param element
	 */
	@SuppressWarnings("unchecked")
	private void initBaseObjects(Element element) {
		Iterator objectItor = element.elementIterator();
		while (objectItor.hasNext()) {
			Element object = (Element) objectItor.next();
			elementMap.put(object.attributeValue("name"), object);
		}
	}

    @Override
    public int[] getRoleIdArray(User user) {
        if (user == null) {
            return new int[0];
        }
        // Reads UserRole rows from the database, not the cache, and returns their role ids in row
        // order.
        List<UserRole> userRoles = userRoleAccessor.listObjects("userId", user.getId());
        int[] ids = new int[userRoles.size()];
        for(int i = 0; i < userRoles.size(); i++) {
            ids[i] = userRoles.get(i).getRoleId();
        }
        return ids;
    }

	@Override
	public int getInsideId(String operate, String target) {
		int insideId = 0;
		// Builds the same key as addCacheRoles. Example: operate "edit" and target "role" look up
		// "edit_role"; an unknown pair returns 0.
		if (cachedInsideIdMap.get(operate + "_" + target) != null) {
			insideId = cachedInsideIdMap.get(operate + "_" + target);
		}
		return insideId;
	}

    /**
     * 返回所有缓存角色的角色权限
     * */
    @Override
    public List<RoleRight> listAllRoleRight() {
        List<RoleRight> roleRight = new LinkedList<RoleRight>();
        // Concatenates the RoleRight lists of all cached roles, in the map's iteration order.
        for (Integer key : cachedRoles.keySet()) {
            roleRight.addAll(cachedRoles.get(key).listRoleRights());
        }
        return roleRight;
    }

    /**
     * Works like listUserRights but collects RoleRight links; a role missing from the cache again
     * yields an empty list.
     */
    @Override
    public List<RoleRight> listUserRoleRights(User user) {
        if (user == null) {
            return new ArrayList<RoleRight>();
        }
        Set<RoleRight> setRights = new HashSet<RoleRight>();
        List<UserRole> userRoles = userRoleAccessor.listObjects("userId", user.getId());
        for (UserRole userRole : userRoles) {
            Role role = this.cachedRoles.get(userRole.getRoleId());
            if (role == null) {
                return new ArrayList<RoleRight>();
            }
            setRights.addAll(role.listRoleRights());
        }
        return new ArrayList<RoleRight>(setRights);
    }
}
