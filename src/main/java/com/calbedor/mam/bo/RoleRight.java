/*
 * Maps one row of MAS_ROLERIGHT, linking a role to a right by their inside ids and carrying an
 * identifier and a description. Instances are plain data holders, filled either by the
 * three-argument constructor or by the setters.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 角色和权限的多对多中间表.
 */
@Entity
@Table(name = "MAS_ROLERIGHT")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class RoleRight extends BaseEntity {
    /**
     * 角色内在id.
     */
    @Column(name = "`INSIDEROLEID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int insideRoleId;
    /**
     * 角色对应的权限内在id.
     */
    @Column(name = "`INSIDERIGHTID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int insideRightId;
    /**
     * 描述.
     */
    @Column(name = "`DESCRIPTION`")
    private String description;
    /**
     * 标识符.
     */
    @Column(name = "`IDENTIFIER`")
    private String identifier;

    /**
     * The rightId argument is stored as insideRightId; description is left null and must be set
     * separately.
     */
    public RoleRight(int insideRoleId, int rightId, String identifier) {
        this.insideRoleId = insideRoleId;
        this.insideRightId = rightId;
        this.identifier = identifier;
    }

    /**
     * Hibernate needs a no-argument constructor to build instances when loading rows.
     */
    public RoleRight() {
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns 0 when neither the constructor nor the setter has set it.
     */
    public int getInsideRoleId() {
        return insideRoleId;
    }

    public void setInsideRoleId(int insideRoleId) {
        this.insideRoleId = insideRoleId;
    }

    public int getInsideRightId() {
        return insideRightId;
    }

    public void setInsideRightId(int insideRightId) {
        this.insideRightId = insideRightId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
