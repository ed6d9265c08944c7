/* Stand-in for the maker's dev4 library class ValidationError: one rejected field with its message code, written from the project's callers. */
package com.calbedor.dev4.jdk16.model;

import java.io.Serializable;
import java.util.Arrays;

public class ValidationError implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String field;
	private final String code;
	private final String defaultMessage;
	private final Object[] args;

	/**
	 * field is the bound property path ("element.name", "*" for the whole object); code is a message
	 * code; defaultMessage may be null when code is a key of the message bundles.
	 */
	public ValidationError(String field, String code, String defaultMessage, Object[] args) {
		this.field = field;
		this.code = code;
		this.defaultMessage = defaultMessage;
		this.args = args;
	}

	public String getField() {
		return field;
	}

	public String getCode() {
		return code;
	}

	public String getDefaultMessage() {
		return defaultMessage;
	}

	public Object[] getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return field + ": " + (defaultMessage != null ? defaultMessage : code + (args == null ? "" : Arrays.toString(args)));
	}
}
