// Stand-in for the Bukkit API: a configuration kept as a YAML file, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

	/**
	 * Reads the file; a missing, empty or unreadable file gives an empty configuration (the reason
	 * is printed to stderr for the last).
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file == null || !file.isFile()) return config;
		try {
			config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
		} catch (IOException | IllegalArgumentException e) {
			System.err.println("Cannot load " + file + ": " + e.getMessage());
		}
		return config;
	}

	/**
	 * Replaces the content with the YAML text, whose top level must be a mapping (empty text is an
	 * empty configuration). Keys become Strings; maps marked "==": ItemStack become ItemStacks.
	 *
	 * @throws IllegalArgumentException when the text is not such YAML
	 */
	public void loadFromString(String contents) {
		Object root;
		try {
			root = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
		} catch (YAMLException e) {
			// Bukkit throws the checked InvalidConfigurationException here; this stub throws
			// IllegalArgumentException instead.
			throw new IllegalArgumentException("invalid YAML: " + e.getMessage(), e);
		}
		if (root != null && !(root instanceof Map)) {
			throw new IllegalArgumentException("the top level is not a mapping");
		}
		data.clear();
		if (root != null) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) root).entrySet()) {
				data.put(String.valueOf(entry.getKey()), fromYaml(entry.getValue()));
			}
		}
	}

	@Override
	public String saveToString() {
		if (data.isEmpty()) return "";
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		options.setAllowUnicode(true);
		return new Yaml(options).dump(toYaml(data));
	}

	/** Loaded YAML value -> stored value. */
	private static Object fromYaml(Object value) {
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put(String.valueOf(entry.getKey()), fromYaml(entry.getValue()));
			}
			// Only ItemStack maps become objects again; Bukkit's ConfigurationSerialization
			// restores every registered "==" type.
			if (ItemStack.SERIAL_TYPE.equals(map.get("=="))) {
				try {
					return ItemStack.deserialize(map);
				} catch (IllegalArgumentException e) {
					System.err.println("Cannot read an item stack: " + e.getMessage());
				}
			}
			return map;
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object o : (List<?>) value) list.add(fromYaml(o));
			return list;
		}
		return value;
	}

	/** Stored value -> what SnakeYAML writes: maps, lists, strings, numbers, booleans, dates. */
	private static Object toYaml(Object value) {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof java.util.Date) {
			return value;
		}
		if (value instanceof ItemStack) return ((ItemStack) value).serialize();
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put(String.valueOf(entry.getKey()), toYaml(entry.getValue()));
			}
			return map;
		}
		if (value instanceof Iterable) {
			List<Object> list = new ArrayList<>();
			for (Object o : (Iterable<?>) value) list.add(toYaml(o));
			return list;
		}
		if (value instanceof Object[]) {
			List<Object> list = new ArrayList<>();
			for (Object o : (Object[]) value) list.add(toYaml(o));
			return list;
		}
		// anything else (an enum, a UUID, ...) is written as its text
		return value.toString();
	}
}
