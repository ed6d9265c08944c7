/*
 * Stand-in for the maker's dev4 library's configuration manager: IConfigurationManager on the Configuration
 * rows of its accessor (Spring property "accessor"), written from the project's callers. A module is
 * remembered by its prefix when it registers or adds keys. A key is read from the row of the current node if
 * there is one, else from the "%" row.
 */
package com.calbedor.dev4.jdk16.model;

import com.calbedor.dev4.jdk16.dao.SearchFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

public class ConfigurationManager extends BaseManager<Configuration> implements IConfigurationManager {
	private static final Logger LOG = Logger.getLogger(ConfigurationManager.class);

	private final Map<String, IConfigurable> configurables = new TreeMap<String, IConfigurable>();
	private volatile String nodeKey;

	public void start(String nodeKey) {
		this.nodeKey = nodeKey;
		LOG.info("configuration started on node " + nodeKey + ", " + total() + " keys stored");
	}

	public void registerConfigurable(IConfigurable configurable) {
		synchronized (configurables) {
			configurables.put(configurable.getPrefix(), configurable);
		}
	}

	public IConfigurable getConfigurable(final String prefix) {
		synchronized (configurables) {
			IConfigurable c = configurables.get(prefix);
			return c != null ? c : new IConfigurable() {
				public String getPrefix() {
					return prefix;
				}

				public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
					return new ValidationErrors();
				}
			};
		}
	}

	public List<IConfigurable> listKnownConfigurable() {
		synchronized (configurables) {
			return new ArrayList<IConfigurable>(configurables.values());
		}
	}

	// ---- keys

	public void addConfigKey(IConfigurable c, String key, String displayName, String description, String defaultValue) {
		addKey(c, key, displayName, description, Configuration.ALL_NODES, defaultValue, false);
	}

	public void addSetupKey(IConfigurable c, String key, String displayName, String description) {
		addKey(c, key, displayName, description, Configuration.ALL_NODES, null, true);
	}

	public void addSetupKey(IConfigurable c, String key, String displayName, String description, String defaultValue) {
		addKey(c, key, displayName, description, Configuration.ALL_NODES, defaultValue, true);
	}

	public void addSetupKey(IConfigurable c, String key, String displayName, String description, String nodeKey,
			String defaultValue) {
		addKey(c, key, displayName, description, nodeKey == null ? Configuration.ALL_NODES : nodeKey, defaultValue, true);
	}

	private void addKey(IConfigurable c, String key, String displayName, String description, String node,
			String defaultValue, boolean needSetup) {
		registerConfigurable(c);
		Configuration cfg = getAccessor().findFirst(filter(c.getPrefix(), key, node));
		boolean isNew = cfg == null;
		if (isNew) {
			cfg = new Configuration();
			cfg.setPrefix(c.getPrefix());
			cfg.setName(key);
			cfg.setNodeKey(node);
			cfg.setValue(defaultValue);
		}
		cfg.setDisplayName(displayName);
		cfg.setDescription(description);
		cfg.setDefaultValue(defaultValue);
		cfg.setNeedSetup(cfg.isNeedSetup() || needSetup);
		if (isNew) {
			getAccessor().insert(cfg);
		} else {
			getAccessor().update(cfg);
		}
	}

	public void deleteKey(IConfigurable c, String key) {
		getAccessor().delete(filter(c.getPrefix(), key, null));
	}

	public boolean existsOrConfigured(IConfigurable c, String key) {
		registerConfigurable(c);
		return getAccessor().total(filter(c.getPrefix(), key, null)) > 0;
	}

	public void updateConfigMetadata(IConfigurable c, String key, Boolean hidden, Boolean password) {
		for (Configuration cfg : getAccessor().listObjects(filter(c.getPrefix(), key, null))) {
			cfg.setHidden(hidden == null ? cfg.isHidden() : hidden);
			cfg.setPassword(password == null ? cfg.isPassword() : password);
			getAccessor().update(cfg);
		}
	}

	public void updateConfigValue(IConfigurable c, String key, String value) {
		updateValue(c.getPrefix(), key, value);
	}

	public void updateConfigValue(IConfigurable c, Configuration config) {
		if (config != null) {
			updateValue(c.getPrefix(), config.getName(), config.getValue());
		}
	}

	/** Sets the value on the row read for this node, or adds a "%" row. */
	private void updateValue(String prefix, String key, String value) {
		Configuration cfg = find(prefix, key);
		if (cfg == null) {
			cfg = new Configuration();
			cfg.setPrefix(prefix);
			cfg.setName(key);
			cfg.setDisplayName(key);
			cfg.setValue(value);
			getAccessor().insert(cfg);
		} else {
			cfg.setValue(value);
			getAccessor().update(cfg);
		}
	}

	/** The row of the current node, else the "%" row; before start (in setup) the first row of any node; else null. */
	private Configuration find(String prefix, String key) {
		Configuration cfg = getAccessor().findFirst(filter(prefix, key, nodeKey));
		return cfg != null || nodeKey == null ? cfg : getAccessor().findFirst(filter(prefix, key, Configuration.ALL_NODES));
	}

	private static SearchFilter filter(String prefix, String key, String node) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("prefix", prefix);
		if (key != null) {
			sf.addEqCondition("name", key);
		}
		if (node != null) {
			sf.addEqCondition("nodeKey", node);
		}
		sf.setOrderBy("id asc");
		return sf;
	}

	// ---- values

	public String getConfiguration(IConfigurable c, String key) {
		Configuration cfg = find(c.getPrefix(), key);
		return cfg == null ? null : cfg.getValue();
	}

	public String getConfiguration(IConfigurable c, String key, String defaultValue) {
		String v = getConfiguration(c, key);
		return v == null || v.trim().length() == 0 ? defaultValue : v;
	}

	public int getConfigurationAsInt(IConfigurable c, String key) {
		return getConfigurationAsInt(c, key, 0);
	}

	public int getConfigurationAsInt(IConfigurable c, String key, int defaultValue) {
		String v = getConfiguration(c, key);
		return NumberUtils.toInt(v == null ? null : v.trim(), defaultValue);
	}

	public long getConfigurationAsLong(IConfigurable c, String key) {
		String v = getConfiguration(c, key);
		return NumberUtils.toLong(v == null ? null : v.trim(), 0L);
	}

	public boolean getConfigurationAsBoolean(IConfigurable c, String key, boolean defaultValue) {
		String v = getConfiguration(c, key);
		return v == null || v.trim().length() == 0 ? defaultValue : "true".equalsIgnoreCase(v.trim());
	}

	// ---- module maps

	public Map<String, Configuration> getModuleConfigs(String prefix) {
		Map<String, Configuration> map = new LinkedHashMap<String, Configuration>();
		for (Configuration cfg : listModuleConfigs(prefix)) {
			map.put(cfg.getName(), cfg);
		}
		return map;
	}

	/** The visible keys of the module, each as read on this node. */
	public List<Configuration> listModuleConfigs(String prefix) {
		Map<String, Configuration> byName = new LinkedHashMap<String, Configuration>();
		for (Configuration cfg : getAccessor().listObjects(filter(prefix, null, null))) {
			boolean mine = nodeKey != null && nodeKey.equals(cfg.getNodeKey());
			if (!cfg.isHidden() && (mine || Configuration.ALL_NODES.equals(cfg.getNodeKey()))
					&& (mine || !byName.containsKey(cfg.getName()))) {
				byName.put(cfg.getName(), cfg);
			}
		}
		return new ArrayList<Configuration>(byName.values());
	}

	public void updateModuleConfigs(String prefix, Map<String, Configuration> configs) {
		for (Map.Entry<String, Configuration> e : configs.entrySet()) {
			if (e.getValue() != null) {
				updateValue(prefix, e.getValue().getName() != null ? e.getValue().getName() : e.getKey(), e.getValue().getValue());
			}
		}
	}

	public void updateModuleConfigs(String prefix, List<Configuration> configs) {
		for (Configuration cfg : configs) {
			updateValue(prefix, cfg.getName(), cfg.getValue());
		}
	}

	public void updateModuleConfigs(GroupedConfiguration grouped) {
		updateModuleConfigs(grouped.getPrefix(), grouped.getConfigs());
	}

	public List<Configuration> listNeedSetup() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("needSetup", true);
		sf.setOrderBy("id asc");
		List<Configuration> result = new ArrayList<Configuration>();
		for (Configuration cfg : getAccessor().listObjects(sf)) {
			// before start (the setup wizard) the node's own keys are not known apart, so every node's are listed
			if (nodeKey == null || Configuration.ALL_NODES.equals(cfg.getNodeKey()) || nodeKey.equals(cfg.getNodeKey())) {
				result.add(cfg);
			}
		}
		return result;
	}

	public Map<String, Configuration> toMapWithPrefixs(List<Configuration> configs) {
		Map<String, Configuration> map = new LinkedHashMap<String, Configuration>();
		for (Configuration cfg : configs) {
			map.put(cfg.getFullName(), cfg);
		}
		return map;
	}

	public Map<String, Configuration> addPrefixToModuleConfig(String prefix, Map<String, Configuration> moduleConfigs) {
		Map<String, Configuration> map = new LinkedHashMap<String, Configuration>();
		for (Map.Entry<String, Configuration> e : moduleConfigs.entrySet()) {
			map.put(prefix + "_" + e.getKey(), e.getValue());
		}
		return map;
	}

	public Map<String, Configuration> extractModuleConfig(String prefix, Map<String, Configuration> configsWithPrefix) {
		Map<String, Configuration> map = new LinkedHashMap<String, Configuration>();
		String start = prefix + "_";
		for (Map.Entry<String, Configuration> e : configsWithPrefix == null
				? new LinkedHashMap<String, Configuration>().entrySet() : configsWithPrefix.entrySet()) {
			if (e.getKey().startsWith(start)) {
				map.put(e.getKey().substring(start.length()), e.getValue());
			}
		}
		return map;
	}

	public Map<String, Configuration> extractModuleConfig(IConfigurable c, Map<String, Configuration> configsWithPrefix) {
		return extractModuleConfig(c.getPrefix(), configsWithPrefix);
	}

	public boolean containsModuleConfigName(Map<String, Configuration> moduleConfigs, String key) {
		return moduleConfigs != null && moduleConfigs.containsKey(key);
	}

	public String getValueFromModuleConfigMap(Map<String, Configuration> moduleConfigs, String key) {
		Configuration cfg = moduleConfigs == null ? null : moduleConfigs.get(key);
		return cfg == null ? null : cfg.getValue();
	}
}
