/*
 * Stand-in for Bukkit's ConfigurationSection: a YAML map read with dotted paths. A missing key
 * gives null, 0, false or an empty list.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ConfigurationSection {

	protected Map<?, ?> map = new LinkedHashMap<>();

	public ConfigurationSection(Map<?, ?> map) {
		this.map = map;
	}

	protected ConfigurationSection() {
	}

	// YAML keys such as 1 are read as numbers, so keys are compared as text.
	public Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			Object next = null;
			if (value instanceof Map<?, ?> section) {
				for (Map.Entry<?, ?> entry : section.entrySet()) {
					if (String.valueOf(entry.getKey()).equals(key)) next = entry.getValue();
				}
			}
			value = next;
		}
		return value;
	}

	public String getString(String path) {
		return Objects.toString(get(path), null);
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public long getLong(String path) {
		return get(path) instanceof Number number ? number.longValue() : 0;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean bool && bool;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			for (Object value : values) list.add(String.valueOf(value));
		}
		return list;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof Map<?, ?> section ? new ConfigurationSection(section) : null;
	}

	/**
	 * The deep flag is ignored and only top-level keys come back; Bukkit with true also lists
	 * nested paths such as a.b.
	 */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Object key : map.keySet()) keys.add(String.valueOf(key));
		return keys;
	}
}
