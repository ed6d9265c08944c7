package com.calbedor.mam.model.knowledge;

/**
 * FMS 管理接口URL上的一个查询参数.
 */
public class Parameter {
	private final String name;
	private final String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * The flag is written as "true" or "false".
	 */
	public Parameter(String name, boolean value) {
		this(name, String.valueOf(value));
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
