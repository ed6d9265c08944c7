/*
 * Maps one system message to the MAS_MESSAGE table, holding a title, a body of up to 512
 * characters, a type and a level. Ids come from Hibernate's "native" generator, which lets the
 * dialect choose identity or sequence. Int constants name the allowed type and level codes, and
 * levelToString turns a level into its display label.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 系统消息实体
 */
@Entity
@Table(name = "MAS_MESSAGE")
@GenericGenerator(name="idStrategy",strategy="native")
public class Message extends BaseEntity {

	/**
	 * 消息类型
	 */
	public static final int TYPE_NORMAL = 0; // 普通
	public static final int TYPE_WARNING = 1; // 警告
	public static final int TYPE_FATAL = 2; // 致命
	
	/**
	 * 消息级别
	 */
	public static final int LEVEL_USER = 10; // 用户级别
	public static final int LEVEL_SYSTEM = 20; // 系统级别
	
	/**
	 * 标题
	 */
	@Column(name="`TITLE`")
	private String title;

	/**
	 * 消息主体
	 */
	@Column(name="`MSGBODY`",length=512)
	private String body;

	/**
	 * 消息类型：0:normal;1:warning;2:fatal
	 */
	@Column(name="`MSGTYPE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long type;
	
	/**
	 * 级别：10:user;20:system
	 */
	@Column(name="`LEVEL`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int level;

	/**
	 * 获取标题
	 *
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置标题
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取消息主体
	 *
	 * @return
	 */
	public String getBody() {
		return body;
	}

	/**
	 * 设置消息主体
	 *
	 * @param body
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * 获取消息类型
	 *
	 * @return
	 */
	public long getType() {
		return type;
	}

	/**
	 * 设置消息类型
	 *
	 * @param type
	 */
	public void setType(long type) {
		// The field is long while the TYPE_ constants are int, so passing TYPE_WARNING widens to
		// 1L unchanged.
		this.type = type;
	}

	/**
	 * 获取级别
	 *
	 * @return
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * 设置级别
	 *
	 * @param level
	 */
	public void setLevel(int level) {
		// No check against LEVEL_USER or LEVEL_SYSTEM; any int is stored as given.
		this.level = level;
	}

	/**
	 * 获取级别的显示名称
	 * @param level
	 * @return
	 */
	public static String levelToString(int level){
		// Compares against the two level constants: 10 gives "用户", 20 gives "系统", and any other
		// value, such as 15 or 0, falls through to "未知".
		if(level == LEVEL_USER){
			return "用户";
		}else if(level == LEVEL_SYSTEM){
			return "系统";
		}else{
			return "未知";
		}
	}
}
