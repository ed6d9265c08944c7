/*
 * Persists a moderated comment in MAS_COMMENT: the object it belongs to (objectId, objectTitle,
 * commentType), the full and public text, a review Status, and who checked it and when. Both enums
 * are stored by constant name. The class uses explicit polymorphism, so Hibernate returns these
 * rows only from queries that name this class.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.StringHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

@Entity
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@Table(name = "MAS_COMMENT")
@MappedSuperclass
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Comment extends BaseEntity {
    /**
     * Stored as the constant name, so renaming a constant leaves rows that hold the old name
     * unmapped, while reordering the constants is harmless.
     */
    public enum Status {
        /***
         * 待审核
         */
        WAIT,
        /**
         * 已通过
         */
        PASS,
        /**
         * 未通过
         */
        UNPASS;
    }
    /**
     * 评论对象的类型
     */
    public enum CommentType {
    	/**
    	 * Also stored by name in COMMENTTYPE, so the same renaming rule applies.
    	 */
    	VIDEO, SUBJECT, USER;
    }
    
    /**
     * 所属对象的ID
     */
    @Column(name = "`OBJECTID`")
    private int objectId;

    /**
     * 所属对象的标题
     */
    @Column(name = "`OBJECTTITLE`")
    private String objectTitle;
    
    /**
     * 内容
     */
    @Column(name = "`CONTENT`", length = 1024)
    private String content;
    /**
     * 公开内容
     */
    @Column(name = "`PUBLICCONTENT`", length = 1024)
    private String publicContent;

    /**
     * 状态
     */
    @Column(name = "`STATUS`")
    @Enumerated(EnumType.STRING)
    private Status status;

    /**
     * 评论类型
     */
    @Column(name = "`COMMENTTYPE`")
    @Enumerated(EnumType.STRING)
    private CommentType commentType;

    /**
     * 被审核的时间
     */
    @Column(name = "`CHECKEDTIME`")
    private long checkedTime;
    
    /**
     * 审核人
     */
    @Column(name = "`CHECKEDUSER`")
    private String checkedUser;
    
    /**
     * 审核人ID
     */
    @Column(name = "`CHECKEDUSERID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int checkedUserId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublicContent() {
		return publicContent;
	}

    /**
     * Works on publicContent, not content. It passes an empty replacement to
     * StringHelper.regexReplace with a pattern whose \s* alternative already covers spaces, tabs
     * and line breaks.
     */
    public String getEscapeBlankContent() {
    	//去空格、制表，换行
    	return StringHelper.regexReplace(publicContent, "\\s*|\t|\r|\n", "");
    }
	public void setPublicContent(String publicContent) {
		this.publicContent = publicContent;
	}

	public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public CommentType getCommentType() {
        return commentType;
    }

    public void setCommentType(CommentType commentType) {
        this.commentType = commentType;
    }

	public long getCheckedTime() {
		return checkedTime;
	}

	public void setCheckedTime(long checkedTime) {
		this.checkedTime = checkedTime;
	}

	public String getCheckedUser() {
		return checkedUser;
	}

	public void setCheckedUser(String checkedUser) {
		this.checkedUser = checkedUser;
	}

	public int getCheckedUserId() {
		return checkedUserId;
	}

	public void setCheckedUserId(int checkedUserId) {
		this.checkedUserId = checkedUserId;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getObjectTitle() {
		return objectTitle;
	}

	public void setObjectTitle(String objectTitle) {
		this.objectTitle = objectTitle;
	}

	/**
	 * Depends only on the inherited creator user ID: 0 gives true, and any other value, including
	 * a negative one, gives false.
	 */
	public boolean isDirty(){
		if(getCreatedUserId()==0){
			return true;
		}
		return false;
	}
}
