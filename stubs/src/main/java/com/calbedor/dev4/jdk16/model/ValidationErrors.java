/* Stand-in for the maker's dev4 library class ValidationErrors: the errors found while validating an object or a form, written from the project's callers. */
package com.calbedor.dev4.jdk16.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ValidationErrors implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<ValidationError> errors = new ArrayList<ValidationError>();

	/** An error with a plain message (code kept for message lookup). */
	public void error(String field, String code, String message) {
		errors.add(new ValidationError(field, code, message, null));
	}

	/** An error whose message is the i18n bundle entry named by code. */
	public void errorWithI18N(String field, String code) {
		errors.add(new ValidationError(field, code, null, null));
	}

	public void errorWithI18N(String field, String code, Object[] args) {
		errors.add(new ValidationError(field, code, null, args));
	}

	/** Adds all errors of others (null adds nothing). */
	public void addErrors(ValidationErrors others) {
		if (others != null && others != this) {
			errors.addAll(others.errors);
		}
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public List<ValidationError> getErrors() {
		return Collections.unmodifiableList(errors);
	}

	@Override
	public String toString() {
		return errors.toString();
	}
}
