/*
 * Deprecated fixed catalogue of loggable operations, each with a method-style name, a Chinese
 * label and a numeric id from 1 to 13. The constants are shared, so a caller that needs a domain
 * name asks afreshAction for a private copy. getMessage renders an entity's id as the log message.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

/**
 *
 * ClassName: Action
 * @Description: 操作记录，已废弃
 */
@Deprecated
public class Action {

	public static final Action ADDNEW = new Action("addNew", "添加", 1);

	public static final Action DELETE = new Action("delete", "删除", 2);

	public static final Action UPDATE = new Action("update", "更新", 3);

	public static final Action LOGIN = new Action("login", "登录", 4);
	
	public static final Action LOGOUT = new Action("logout", "退出", 5);
	
	public static final Action PROCESS = new Action("process", "加工", 6);
	
	public static final Action PASS = new Action("pass", "审核通过", 7);
	
	public static final Action UNPASS = new Action("unpass", "未审核通过", 8);
	
	public static final Action IMPORTVIDEO = new Action("importVideo", "导入视频", 9);

	public static final Action PUSH = new Action("push", "推送", 10);
	
	public static final Action DEPLOY = new Action("deploy", "部署", 11);
	
	public static final Action UNDEPLOY = new Action("undeploy", "撤销部署", 12);
	
	public static final Action CHANGETHUMB = new Action("changeThumb", "更换缩略图", 13);
	
	private String name;// 方法名

	private String desc;// 方法中文名，中文描述

	private int id;

	private String domainName;

	/**
	 * Nothing checks that ids or names are unique; the constants above use distinct ones.
	 */
	public Action(String name, String desc, int id) {
		this.id = id;
		this.name = name;
		this.desc = desc;
	}

	/**
	 * A copy of the given action carrying the domain name, so the shared constant stays unchanged.
	 */
	public static Action afreshAction(Action action, String domainName) {
		Action _action = new Action(action.getName(), action.getDesc(), action.getId());
		_action.setDomainName(domainName);
		return _action;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}
	
	public int getId(){
		return this.id;
	}
	
	public String getDomainName() {
		return domainName;
	}

	/**
	 * Calling this on a shared constant changes it for every user of that constant.
	 */
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	/**
	 * 在系统日志中记录的message字段
	 * @param object
	 * @return
	 */
	public String getMessage(BaseEntity object){
		// Only the id is used, so an entity with id 42 yields "42"; a null object throws
		// NullPointerException.
		return String.valueOf(object.getId());
	}
}
