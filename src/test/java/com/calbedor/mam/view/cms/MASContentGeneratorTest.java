/*
 * Only constructs a MASContentGenerator; the test calls no method and makes no assertions.
 */
package com.calbedor.mam.view.cms;

import org.junit.Test;

public class MASContentGeneratorTest {

	@Test
	public void testGenerateString() {
		MASContentGenerator contentGenerator = new MASContentGenerator();
	}

}
