package com.calbedor.mam.sys;

import com.calbedor.dev4.jdk16.utils.StringHelper;

import java.text.DecimalFormat;

import org.apache.log4j.Logger;

/**
 * 版本信息：版本主号、编译版本及从发布包Jar包中读取的修订版本号。
 */
public class Version {

	private final static Logger LOG = Logger.getLogger(Version.class);

	/** 版本主号，例如：V5.0 */
	String version = "V5.0";
	/** 编译版本 */
	String build = "3500";
	/** 发布信息 */
	String sReleaseInfo;
	/** 修订版本号 */
	String revision;

	public Version() {
		parseRevisionFromJarfile();
	}

	/**
	 * Text before "rev" becomes the version and text after it the revision. For example, "V5.0 rev
	 * 1234" gives "V5.0" and "1234".
	 */
	Version(String sVerAndRevision) {
		String _ver = StringHelper.substring(sVerAndRevision, null, "rev");
		String _revision = StringHelper.substring(sVerAndRevision, "rev");
		version = StringHelper.trim(_ver);
		revision = StringHelper.trim(_revision);
	}

	void parseRevisionFromJarfile() {

		// 获取发布包中的版本信息
		try {
			// getPackage() may give null outside a packaged jar. The resulting exception is
			// caught, and the "Unknown" text then holds no "Rev ", so no revision is found.
			sReleaseInfo = getClass().getPackage().getImplementationVersion();
		} catch (Throwable e) {
			sReleaseInfo = "Unknown: " + e;
		}
		parseRevision(sReleaseInfo);
	}

	/**
	 * 从发布信息中截取 "Rev " 与 "(" 之间的修订版本号。
	 */
	Version parseRevision(String releaseInfo) {
		revision = StringHelper.substring(releaseInfo, "Rev ", "(");
		return this;
	}

	/**
	 * Takes the text after the first ":" and before the next ",", trimmed, with one trailing "M"
	 * dropped. "r: 1234M, x" gives "1234". Input without ":" is returned unchanged, and null input
	 * throws.
	 */
	public String parseWCMRevision(String releaseInfo) {
		String[] releaseStrings = releaseInfo.split(":");
		if(releaseStrings.length > 1){
			releaseInfo=releaseStrings[1];
			String[] s2=releaseStrings[1].split(",");
			releaseInfo = s2[0].trim();
			if(releaseInfo.endsWith("M"))
				releaseInfo=releaseInfo.substring(0, releaseInfo.length()-1).trim();
		}
			
		return releaseInfo;
	}
	/**
	 * 是否所有的代码都已提交，返回true，否则返回false。
	 */
	public boolean allCodeHasCommited() {
		// A revision ending in a non-digit, such as "1234M", counts as uncommitted. A null or
		// empty revision counts the same way.
		if (revision == null || revision.isEmpty()) return false;
		char ch = revision.charAt(revision.length() - 1);
		return Character.isDigit(ch);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(48);
		sb.append(version);

		sb.append(" rev ").append(revision);
		return sb.toString();
	}

	public static Version fromString(String sVer) {
		return new Version(sVer);
	}

	/**
	 * Versions are compared as floats first. Revisions decide only on a tie. Either part that
	 * cannot be parsed counts as 0.
	 */
	public static int compare(String ver1, String ver2) {
		Version oVer1 = fromString(ver1);
		Version oVer2 = fromString(ver2);

		float fVer1 = oVer1.getVersionAsFloat();
		float fVer2 = oVer2.getVersionAsFloat();
		LOG.info("ver1: " + fVer1 + ", ver2: " + fVer2);

		int verCompare = new Float(fVer1).compareTo(fVer2);
		if (verCompare < 0)
			return -1;
		if (verCompare > 0)
			return 1;

		// 当两个版本号相同时，需要进一步比较revision
		int revision1 = oVer1.getRevisionAsInt();
		int revision2 = oVer2.getRevisionAsInt();
		LOG.info("rev1: " + revision1 + ", rev2: " + revision2);
		return new Integer(revision1).compareTo(revision2);
	}

	float getVersionAsFloat() {
		DecimalFormat df = new DecimalFormat("V#.#");
		try {
			return df.parse(version).floatValue();
		} catch (Exception e) {
			return 0.0f;
		}
	}

	int getRevisionAsInt() {
		if (revision == null)
			return 0;
		// Drops everything from "M" on, so "1234M" gives 1234.
		String _revNum = StringHelper.substring(revision, null, "M");
		try {
			return Integer.parseInt(_revNum);
		} catch (Exception e) {
			return 0;
		}
	}

	public String getVersion() {
		return version;
	}

	public String getBuild() {
		return build;
	}

	public String getReleaseInfo() {
		return sReleaseInfo;
	}

	public String getRevision() {
		return revision;
	}
}
