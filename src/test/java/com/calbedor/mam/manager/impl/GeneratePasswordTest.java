/*
 * Generates two random eight-character strings with RandomUtil, prints them, and asserts that the
 * first is non-null and differs from the second.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.utils.RandomUtil;

import org.junit.Assert;
import org.junit.Test;

public class GeneratePasswordTest {
	@Test
	public void testGeneratePassword(){
		String passwd1 = RandomUtil.generateRandomString(8);
		String passwd2 = RandomUtil.generateRandomString(8);
		System.out.println(passwd1);
		System.out.println(passwd2);
		Assert.assertNotNull(passwd1);
		Assert.assertFalse(passwd1.equals(passwd2));
	}
}
