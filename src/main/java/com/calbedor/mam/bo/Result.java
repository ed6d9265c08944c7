/*
 * Carries the outcome of a clip operation back to the page as JSON with three keys: success,
 * message and data. The data value is carried as a string.
 */
package com.calbedor.mam.bo;

import com.calbedor.mam.util.JSONHelper;
import com.calbedor.mam.view.servlet.clip.IJsonable;

/**
 * 剪辑接口返回给前台的处理结果: 是否成功、提示信息和附带数据.
 */
public class Result implements IJsonable {
	/**
	 * No setters exist, so only the three-argument constructor or fromJSON can set these fields; a
	 * result is fixed once it is built.
	 */
	private boolean success;
	private String message;
	private String data;

	/**
	 * JSONSerializer needs this to rebuild a result from its type name.
	 */
	public Result() {
	}

	public Result(boolean success, String message, String data) {
		this.success = success;
		this.message = message;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}

	/**
	 * Null message and data are written as "".
	 */
	@Override
	public String toJSON() {
		JSONHelper helper = new JSONHelper();
		helper.addFiled("success", success);
		helper.addFiled("message", message == null ? "" : message);
		helper.addFiled("data", data == null ? "" : data);
		return helper.toString();
	}

	@Override
	public Object fromJSON(String json) {
		// Overwrites all three fields on this object and returns it, so a default-constructed
		// Result can be filled in with one call.
		JSONHelper helper = new JSONHelper(json);
		this.success = helper.getBoolean("success");
		this.message = helper.getString("message");
		this.data = helper.getString("data");
		return this;
	}
}
