package com.calbedor.mam.view.form;

/**
 * 登录表单: 用户名和密码.
 */
public class LoginForm {
	private String userName;
	private String password;

	/**
	 * The form starts with the user name the request carried, if any.
	 */
	public LoginForm(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
