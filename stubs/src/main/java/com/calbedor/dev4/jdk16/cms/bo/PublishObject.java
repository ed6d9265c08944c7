/* Stand-in for the maker's dev4 CMS class PublishObject: an object a TagAware handed to a template, with the properties templates read from it. */
package com.calbedor.dev4.jdk16.cms.bo;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.InvalidPropertyException;
import org.springframework.beans.NullValueInNestedPathException;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.cms.exp.TemplateException;

public class PublishObject {
	private final Object mappedObject;
	private final TagAware<?> tagAware;

	public PublishObject(Object mappedObject, TagAware<?> tagAware) {
		this.mappedObject = mappedObject;
		this.tagAware = tagAware;
	}

	public Object getMappedObject() {
		return mappedObject;
	}

	/** True when the name is one of the TagAware's special attributes (matched ignoring case). */
	public boolean isSpecial(String name) {
		String[] names = tagAware == null ? null : tagAware.specialTagAttribute();
		if (names != null)
			for (String n : names)
				if (n.equalsIgnoreCase(name))
					return true;
		return false;
	}

	/** True when the name is a special attribute or starts with a readable bean property of the object. */
	public boolean hasProperty(String name) {
		return isSpecial(name) || new BeanWrapperImpl(mappedObject).isReadableProperty(StringUtils.substringBefore(name, "."));
	}

	/** A special attribute through the TagAware, otherwise the bean property path (e.g. "title", "category.name"). */
	public Object getProperty(String name, TagContext tagContext) {
		if (isSpecial(name))
			return tagAware.getExtraProperty(this, name, tagContext);
		try {
			return new BeanWrapperImpl(mappedObject).getPropertyValue(name);
		} catch (NullValueInNestedPathException e) {
			return null;
		} catch (InvalidPropertyException e) {
			throw new TemplateException("${" + name + "} is not a property of " + mappedObject.getClass().getSimpleName(), e);
		}
	}
}
