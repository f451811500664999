// Stand-in for the Bukkit API: a section of a configuration: nested maps addressed by dotted paths ("a.b.c").
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
	/** The section's own map: sub-sections are nested LinkedHashMaps with String keys. */
	protected final Map<String, Object> data;

	protected ConfigurationSection(Map<String, Object> data) {
		this.data = data;
	}

	/** The value at path: a sub-section comes back as a ConfigurationSection; null when absent. */
	public Object get(String path) {
		return get(path, null);
	}

	@SuppressWarnings("unchecked")
	public Object get(String path, Object def) {
		Object value = raw(path);
		if (value instanceof Map) return new ConfigurationSection((Map<String, Object>) value);
		// A missing value gives def; Bukkit's MemorySection would first look in the
		// configuration's defaults.
		return value != null ? value : def;
	}

	/**
	 * Sets the value at path, making the sections on the way; null removes the key. A map is
	 * stored as a sub-section (a copy with String keys).
	 */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = data;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null) return;
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = asSection(child);
		}
		String last = keys[keys.length - 1];
		if (value == null) {
			section.remove(last);
		} else if (value instanceof ConfigurationSection) {
			section.put(last, copyMap(((ConfigurationSection) value).data));
		} else if (value instanceof Map) {
			section.put(last, copyMap((Map<?, ?>) value));
		} else {
			section.put(last, value);
		}
	}

	/** The keys of this section; with deep, also the dotted paths of every key below it. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		collectKeys(data, "", deep, keys);
		return keys;
	}

	/** The sub-section at path (changes through it change this configuration), or null. */
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = raw(path);
		return value instanceof Map ? new ConfigurationSection(asSection(value)) : null;
	}

	public String getString(String path) {
		return getString(path, null);
	}

	/** A scalar that is not a String comes back as its toString(); a section gives def. */
	public String getString(String path, String def) {
		Object value = raw(path);
		// A section gives def here; Bukkit's MemorySection returns the section's toString()
		// instead.
		return (value == null || value instanceof Map) ? def : value.toString();
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		Object value = raw(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public long getLong(String path) {
		return getLong(path, 0L);
	}

	public long getLong(String path, long def) {
		Object value = raw(path);
		return value instanceof Number ? ((Number) value).longValue() : def;
	}

	public double getDouble(String path) {
		Object value = raw(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
	}

	public boolean getBoolean(String path) {
		Object value = raw(path);
		return value instanceof Boolean ? (Boolean) value : false;
	}

	/** The stored list itself, or null. */
	public List<?> getList(String path) {
		return getList(path, null);
	}

	public List<?> getList(String path, List<?> def) {
		Object value = raw(path);
		return value instanceof List ? (List<?>) value : def;
	}

	public ItemStack getItemStack(String path) {
		Object value = raw(path);
		return value instanceof ItemStack ? (ItemStack) value : null;
	}

	/** The value stored at path (a sub-section as its map), or null. */
	private Object raw(String path) {
		if (path == null) return null;
		if (path.isEmpty()) return data;
		Object current = data;
		for (String key : path.split("\\.", -1)) {
			if (!(current instanceof Map)) return null;
			current = ((Map<?, ?>) current).get(key);
		}
		return current;
	}

	private static void collectKeys(Map<String, Object> section, String prefix, boolean deep, Set<String> keys) {
		for (Map.Entry<String, Object> entry : section.entrySet()) {
			String key = prefix + entry.getKey();
			keys.add(key);
			if (deep && entry.getValue() instanceof Map) {
				collectKeys(asSection(entry.getValue()), key + ".", true, keys);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asSection(Object map) {
		return (Map<String, Object>) map;
	}

	/** A deep copy of a map as a section: String keys, nested maps copied the same way. */
	protected static Map<String, Object> copyMap(Map<?, ?> map) {
		Map<String, Object> copy = new LinkedHashMap<>();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			copy.put(String.valueOf(entry.getKey()), value instanceof Map ? copyMap((Map<?, ?>) value) : value);
		}
		return copy;
	}
}
