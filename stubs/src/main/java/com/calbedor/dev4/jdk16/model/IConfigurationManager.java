/*
 * Stand-in for the maker's dev4 library interface IConfigurationManager: stores the configuration keys of the
 * modules (IConfigurable, keyed by their prefix) as Configuration rows, written from the project's callers.
 * "Module maps" are keyed by the plain key; maps "with prefix" (forms, setup page) by prefix_key.
 */
package com.calbedor.dev4.jdk16.model;

import java.util.List;
import java.util.Map;

public interface IConfigurationManager extends IBaseManager<Configuration> {

	/** Starts on the given node: node-specific values of that node win over the "%" ones. */
	void start(String nodeKey);

	void registerConfigurable(IConfigurable configurable);

	/** The registered module with this prefix, or a plain one standing for the prefix. */
	IConfigurable getConfigurable(String prefix);

	List<IConfigurable> listKnownConfigurable();

	/** Adds the key if missing (value = defaultValue); an existing key keeps its value. */
	void addConfigKey(IConfigurable configurable, String key, String displayName, String description, String defaultValue);

	/** Adds the key as one the setup page asks for. */
	void addSetupKey(IConfigurable configurable, String key, String displayName, String description);

	void addSetupKey(IConfigurable configurable, String key, String displayName, String description, String defaultValue);

	/** nodeKey: the node the value is for ("%" for all). */
	void addSetupKey(IConfigurable configurable, String key, String displayName, String description, String nodeKey,
			String defaultValue);

	void deleteKey(IConfigurable configurable, String key);

	boolean existsOrConfigured(IConfigurable configurable, String key);

	/** Changes the flags that are not null; does nothing when the key is missing. */
	void updateConfigMetadata(IConfigurable configurable, String key, Boolean hidden, Boolean password);

	/** Stores the value, adding the key when it is missing. */
	void updateConfigValue(IConfigurable configurable, String key, String value);

	/** Stores config's value under its name (null does nothing). */
	void updateConfigValue(IConfigurable configurable, Configuration config);

	/** The value, or null when the key is missing. */
	String getConfiguration(IConfigurable configurable, String key);

	String getConfiguration(IConfigurable configurable, String key, String defaultValue);

	int getConfigurationAsInt(IConfigurable configurable, String key);

	int getConfigurationAsInt(IConfigurable configurable, String key, int defaultValue);

	long getConfigurationAsLong(IConfigurable configurable, String key);

	boolean getConfigurationAsBoolean(IConfigurable configurable, String key, boolean defaultValue);

	/** The module's visible keys, key to Configuration. */
	Map<String, Configuration> getModuleConfigs(String prefix);

	List<Configuration> listModuleConfigs(String prefix);

	/** Stores the values of a module map. */
	void updateModuleConfigs(String prefix, Map<String, Configuration> configs);

	void updateModuleConfigs(String prefix, List<Configuration> configs);

	void updateModuleConfigs(GroupedConfiguration groupedConfiguration);

	/** All keys the setup page asks for. */
	List<Configuration> listNeedSetup();

	/** prefix_key to Configuration. */
	Map<String, Configuration> toMapWithPrefixs(List<Configuration> configs);

	Map<String, Configuration> addPrefixToModuleConfig(String prefix, Map<String, Configuration> moduleConfigs);

	/** The entries of a map with prefixes that belong to the module, keyed by the plain key. */
	Map<String, Configuration> extractModuleConfig(String prefix, Map<String, Configuration> configsWithPrefix);

	Map<String, Configuration> extractModuleConfig(IConfigurable configurable, Map<String, Configuration> configsWithPrefix);

	boolean containsModuleConfigName(Map<String, Configuration> moduleConfigs, String key);

	/** The value of key in a module map, or null. */
	String getValueFromModuleConfigMap(Map<String, Configuration> moduleConfigs, String key);
}
