/*
 * Renames each file passed in to the current time in hex milliseconds, "_" and its original name,
 * retrying with "_" and the try count until FileUtil.createNewFile succeeds.
 */
package com.calbedor.mam.view.action;

import com.oreilly.servlet.multipart.FileRenamePolicy;
import com.calbedor.dev4.jdk16.utils.FileUtil;

import java.io.File;

public class SourceVideoRenamePolicy implements FileRenamePolicy {
	private static final String DELIT = "_";

	@Override
	public File rename(File f) {
		// Read once, before f is reassigned.
		String clientName = f.getName();
		int nCount = 0;

		do {
			nCount++;
			String hexNow = Long.toHexString(System.currentTimeMillis());
			String newName = (nCount == 1) ? hexNow : hexNow + DELIT + nCount;
			
			f = new File(f.getParent(), newName + DELIT + clientName);
		} while (!FileUtil.createNewFile(f));

		return f;
	}

}
