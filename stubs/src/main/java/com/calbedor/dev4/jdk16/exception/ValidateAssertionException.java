/* Stand-in for the maker's dev4 library class ValidateAssertionException: unchecked, thrown by BaseManager when validate(T) finds errors; written from its callers. */
package com.calbedor.dev4.jdk16.exception;

import com.calbedor.dev4.jdk16.model.ValidationErrors;

public class ValidateAssertionException extends RootException {
	private static final long serialVersionUID = 1L;

	public ValidateAssertionException(ValidationErrors errors) {
		super("validation failed: " + errors);
	}
}
