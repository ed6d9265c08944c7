/*
 * Runs one content check and returns the properties that matched.
 */
package com.calbedor.mam.check;

import com.calbedor.dev4.jdk16.wordfilter.MatchResult;

import java.util.List;
import java.util.Map;

public interface IVerifyProvider {
	List<Map<String, MatchResult>> verifyObj(ICheckable obj);
}
