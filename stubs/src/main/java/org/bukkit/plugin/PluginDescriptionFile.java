// Stand-in for the Bukkit API: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads a plugin.yml map into name, main, version, description, authors, dependencies and
 * commands; unlike Bukkit, which throws InvalidDescriptionException, a missing name or main here
 * throws IllegalArgumentException, and the name's characters are not checked.
 */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final String description;
    private final List<String> authors = new ArrayList<>();
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(String name, String version, String main) {
        this(Map.of("name", name, "version", version, "main", main));
    }

    /** Reads plugin.yml (YAML). */
    public PluginDescriptionFile(InputStream yaml) {
        this(asMap(new Yaml().load(yaml)));
    }

    @SuppressWarnings("unchecked")
    private PluginDescriptionFile(Map<String, Object> map) {
        name = required(map, "name");
        main = required(map, "main");
        // A missing version gives "" here, while Bukkit rejects a plugin.yml that has none.
        version = String.valueOf(map.getOrDefault("version", ""));
        description = map.get("description") == null ? null : String.valueOf(map.get("description"));
        if (map.get("author") != null) authors.add(String.valueOf(map.get("author")));
        authors.addAll(strings(map.get("authors")));
        depend = strings(map.get("depend"));
        softDepend = strings(map.get("softdepend"));
        if (map.get("commands") instanceof Map<?, ?> cmds) {
            for (Map.Entry<?, ?> e : cmds.entrySet()) {
                Map<String, Object> props = e.getValue() instanceof Map<?, ?> m
                        ? new LinkedHashMap<>((Map<String, Object>) m) : new LinkedHashMap<>();
                commands.put(String.valueOf(e.getKey()), props);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        if (!(o instanceof Map)) throw new IllegalArgumentException("plugin.yml is not a YAML map");
        return (Map<String, Object>) o;
    }

    private static String required(Map<String, Object> map, String key) {
        Object v = map.get(key);
        if (v == null) throw new IllegalArgumentException("plugin.yml lacks '" + key + "'");
        return String.valueOf(v);
    }

    /** A YAML list or a single value as a list of strings. */
    public static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof List<?> list) {
            for (Object x : list) out.add(String.valueOf(x));
        } else if (o != null) {
            out.add(String.valueOf(o));
        }
        return out;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getDescription() { return description; }
    public List<String> getAuthors() { return Collections.unmodifiableList(authors); }
    public List<String> getDepend() { return Collections.unmodifiableList(depend); }
    public List<String> getSoftDepend() { return Collections.unmodifiableList(softDepend); }

    /** Command name -> its properties (description, usage, aliases, permission). */
    public Map<String, Map<String, Object>> getCommands() { return Collections.unmodifiableMap(commands); }

    public String getFullName() { return name + " v" + version; }
}
