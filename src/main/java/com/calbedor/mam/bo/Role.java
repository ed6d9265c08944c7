/*
 * Maps a role row of MAS_ROLE and defines the built-in role codes 1 to 6 with their Chinese and
 * English labels. The insideId field holds the role code, and isBuiltin treats any value below
 * _ROLEINSIDEIDMIN as built-in. The rights and roleRights lists are transient, so callers fill
 * them through their setters and they are never stored. rolesToString maps codes to Chinese
 * labels, while getDescption picks the English or Chinese description column by locale.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import java.util.Collections;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 角色类. 也用于规定一些内置角色常量, 内置角色为1000以下.
 * 注意, 1为超级管理员，2为运维管理员，3为用户管理员，
 * 4总编，5为编辑， 6为普通用户.而1000及以上则为其他角色.
 *
 */
@Entity
@Table(name = "MAS_ROLE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Role extends BaseEntity {
    /**
     * 描述
     */
    @Column(name = "`DESCRIPTION`")
    private String description;

    
    
    
    /**
     * Returns the English description, which is null until set or loaded; getDescption uses it
     * only for the "en_US" locale.
     */
    public String getDescription_en() {
		return description_en;
	}



	public void setDescription_en(String description_en) {
		this.description_en = description_en;
	}

	@Column(name = "`DESCRIPTION_EN`")
    private String description_en;
	
    /**
     * 该角色对应的权限列表.
     */
    @Transient
    private List<Right> rights = Collections.emptyList();
    /**
     * 一对多的from角色权限列表.
     */
    @Transient
    private List<RoleRight> roleRights = Collections.emptyList();
    
    /**
     * 角色内在Id
     */
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    @Column(name = "`INSIDEID`")
    private int insideId;
    
    //角色的标识
    /** 超级管理员 */
    public static final int SUPERADMIN = 1;
    /** 运维管理员 */
    public static final int SYSADMIN = 2;
    /** 用户管理员 */
    public static final int USERADMIN = 3;
    /** 主编 */
    public static final int MAJOREDITOR = 4;
    /** 编辑 */
    public static final int EDITOR = 5;
    /** 普通用户 */
    public static final int NORMAL = 6;


    /**
     * 非内置角色内在id的最小值.
     */
    public static final int _ROLEINSIDEIDMIN = 1000;
    
    /**
	 * 超级管理员
	 */
	public static final String STR_SUPERADMIN = "超级管理员";
	/**
	 * 超级管理员 英文描述
	 */
	public static final String STR_SUPERADMIN_EN = "Super Admin";
	/**
	 * 角色描述--运维管理员
	 */
	public static final String STR_SYSADMIN = "运维管理员";
    /**
	 * 运维管理员  英文描述
	 */
	public static final String STR_SYSADMIN_EN = "System Admin";
    /**
	 * 用户管理员
	 */
	public static final String STR_USERADMIN = "用户管理员";
    /**
	 * 用户管理员  英文描述
	 */
	public static final String STR_USERADMIN_EN = "User Admin";
    /**
	 * 主编
	 */
	public static final String STR_MAJOREDITOR = "主编";
    /**
	 * 主编  英文描述
	 */
	public static final String STR_MAJOREDITOR_EN = "Chief Editor";
    /**
	 * 编辑
	 */
	public static final String STR_EDITOR = "编辑";
    /**
	 * 编辑  英文描述 
	 */
	public static final String STR_EDITOR_EN = "Editor";
    /**
	 * 普通用户
	 */
	public static final String STR_NORMAL = "普通用户";
    /**
	 * 普通用户  英文描述
	 */
	public static final String STR_NORMAL_EN = "Normal User";

	@Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Output has the form "Role: 5, Editor(id=12)" for insideId 5, description "Editor" and
        // inherited id 12; a null description prints as "null".
        sb.append("Role: ").append(insideId);
        sb.append(", ").append(description);
        sb.append("(id=").append(id).append(')');
        return sb.toString();
    }

    public void setRights(List<Right> rights) {
        // A null argument is ignored, so the field keeps its previous list and listRights never
        // returns null.
        if (rights == null)
            return;
        this.rights = rights;
    }

    public List<Right> listRights() {
        return this.rights;
    }

    public void setInsideId(int insideId) {
        this.insideId = insideId;
    }

    public int getInsideId() {
        return insideId;
    }

    /**
     * 判断该角色是否为内置角色(内在id小于1000).
     * @return 是否内置
     */
    public boolean isBuiltin() {
        // Example: insideId 6 is built-in and 1000 is not; an unset insideId defaults to 0 and so
        // counts as built-in.
        if (getInsideId() < _ROLEINSIDEIDMIN) {
            return true;
        }
        return false;
    }

    public static String rolesToString(int[] ids) {
        StringBuilder sb = new StringBuilder();
        int temp = 0;
        // Each code that matches a built-in constant appends its Chinese label plus a space, and
        // unknown codes are skipped. For {1, 5, 42} the result is STR_SUPERADMIN + " " +
        // STR_EDITOR + " ", with the trailing space kept; an empty array gives "" and a null array
        // throws NullPointerException.
        for (int i = 0; i < ids.length; i++) {
            temp = ids[i];
            if (temp == SUPERADMIN)
                sb.append(STR_SUPERADMIN + " ");
            if (temp == SYSADMIN)
                sb.append(STR_SYSADMIN + " ");
            if (temp == USERADMIN)
                sb.append(STR_USERADMIN + " ");
            if (temp == MAJOREDITOR)
                sb.append(STR_MAJOREDITOR + " ");
            if (temp == EDITOR)
                sb.append(STR_EDITOR + " ");
            if (temp == NORMAL)
                sb.append(STR_NORMAL + " ");
        }
        return sb.toString();
    }
    
    /**
  	 * 根据locale获取相应的描述
  	 * @param locale 描述信息语言 —— zh_CN | en_US
  	 * @return 对应语言的描述内容
  	 */
  	public String getDescption(String locale){
  		String desc = null;
  		// 如果为en_US（英语），则返回英文描述，否则（默认）返回中文描述
  		if(locale.equals("en_US")){
  			desc = getDescription_en();
  		} else {
  			desc = getDescription();
  		}
  		return desc;
  	}

	/**
     * Sets the role rights.
     *
     * @param roleRights the role rights
     */
    public void setRoleRights(List<RoleRight> roleRights) {
        // As with setRights, null is ignored so listRoleRights keeps returning a list.
        if (roleRights == null)
			return;
		this.roleRights = roleRights;
    }

    /**
     * List role rights.
     *
     * @return the list
     */
    public List<RoleRight> listRoleRights() {
        return this.roleRights;
    }
}
