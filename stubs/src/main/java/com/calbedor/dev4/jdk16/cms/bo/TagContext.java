/* Stand-in for the maker's dev4 CMS class TagContext: one tag being rendered - its attributes, the object it stands in and the session; written from its callers. */
package com.calbedor.dev4.jdk16.cms.bo;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

import com.calbedor.dev4.jdk16.cms.GeneratorSession;
import com.calbedor.dev4.jdk16.cms.GeneratorSettings;

public class TagContext {
	private final GeneratorSession generatorSession;
	private final Map<String, String> attributes;
	private final PublishObject entity;
	private final TagContext parent;

	/** attributes should ignore case of names; entity is the object this context stands for (null for plain tags). */
	public TagContext(GeneratorSession generatorSession, Map<String, String> attributes,
			PublishObject entity, TagContext parent) {
		this.generatorSession = generatorSession;
		this.attributes = attributes;
		this.entity = entity;
		this.parent = parent;
	}

	public GeneratorSession getGeneratorSession() {
		return generatorSession;
	}

	public GeneratorSettings getSettings() {
		return generatorSession.getSettings();
	}

	/** The context of the enclosing object tag, or null at page level. */
	public TagContext getParent() {
		return parent;
	}

	/** The object of this context itself (null when it is not an object tag's item). */
	public PublishObject getOwnEntity() {
		return entity;
	}

	/** The innermost object around this tag, or null. */
	public PublishObject getEntity() {
		for (TagContext c = this; c != null; c = c.parent)
			if (c.entity != null)
				return c.entity;
		return null;
	}

	/** The attribute as written, or null. */
	public String getStringValue(String name) {
		return attributes.get(name);
	}

	public String getStringValue(String name, String defaultValue) {
		String value = attributes.get(name);
		return value == null ? defaultValue : value;
	}

	public int getIntValue(String name, int defaultValue) {
		return NumberUtils.toInt(StringUtils.trim(attributes.get(name)), defaultValue);
	}

	/** The attribute with its ${...} expressions evaluated (see TagAnalyser), or null when absent. */
	public String getFunctionValue(String name) {
		String value = attributes.get(name);
		return value == null ? null : generatorSession.evaluate(value, this);
	}

	public int getIntFunctionValue(String name, int defaultValue) {
		return NumberUtils.toInt(StringUtils.trim(getFunctionValue(name)), defaultValue);
	}
}
