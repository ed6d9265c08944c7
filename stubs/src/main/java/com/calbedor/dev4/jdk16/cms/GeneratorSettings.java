/* Stand-in for the maker's dev4 CMS class GeneratorSettings: what GeneratorSessionFactory.getSettings() returns - the tags the engine knows and the extractors it asks. Set from Spring. */
package com.calbedor.dev4.jdk16.cms;

import java.util.Map;
import java.util.TreeMap;

public class GeneratorSettings {
	private BaseurlExtractor baseurlExtractor;
	private CurrentUsernameExtractor currentUsernameExtractor;
	private final Map<String, TagParser> tagParsers = new TreeMap<String, TagParser>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, TagAware<?>> tagAwares = new TreeMap<String, TagAware<?>>(String.CASE_INSENSITIVE_ORDER);

	public BaseurlExtractor getBaseurlExtractor() {
		return baseurlExtractor;
	}

	public void setBaseurlExtractor(BaseurlExtractor baseurlExtractor) {
		this.baseurlExtractor = baseurlExtractor;
	}

	public CurrentUsernameExtractor getCurrentUsernameExtractor() {
		return currentUsernameExtractor;
	}

	public void setCurrentUsernameExtractor(CurrentUsernameExtractor currentUsernameExtractor) {
		this.currentUsernameExtractor = currentUsernameExtractor;
	}

	/** Tag name (e.g. "TRS_PLAYER") to the parser that renders it. */
	public void setTagParsers(Map<String, TagParser> parsers) {
		tagParsers.clear();
		tagParsers.putAll(parsers);
	}

	/** Tag name (e.g. "TRS_VIDEO") to the manager whose objects it shows. */
	public void setTagAwares(Map<String, TagAware<?>> awares) {
		tagAwares.clear();
		tagAwares.putAll(awares);
	}

	public TagParser getTagParser(String tagName) {
		return tagParsers.get(tagName);
	}

	public TagAware<?> getTagAware(String tagName) {
		return tagAwares.get(tagName);
	}
}
