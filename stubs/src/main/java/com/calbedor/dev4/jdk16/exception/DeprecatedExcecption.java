/* Stand-in for the maker's dev4 library class DeprecatedExcecption (sic): unchecked, thrown by methods that must no longer be called; written from its callers. */
package com.calbedor.dev4.jdk16.exception;

public class DeprecatedExcecption extends RootException {
	private static final long serialVersionUID = 1L;

	public DeprecatedExcecption() {
		super("this method is deprecated and must not be called");
	}

	public DeprecatedExcecption(String message) {
		super(message);
	}
}
