// Stand-in server: loads plug-ins (plugins/*.jar or the class path) by their plugin.yml, enables, disables, and passes events.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInPluginManager implements PluginManager {
    private final StandInServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    @Override
    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public synchronized Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        StandInLog.log("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            StandInLog.write("Error occurred while enabling " + plugin.getDescription().getFullName(), true);
            t.printStackTrace();
            disablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        StandInLog.log("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            StandInLog.write("Error occurred while disabling " + plugin.getDescription().getFullName(), true);
            t.printStackTrace();
        }
        server.getScheduler().cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        // the public methods (inherited ones too) and every method the class itself declares
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h == null || m.isBridge() || m.isSynthetic() || Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                StandInLog.write(plugin.getName() + " attempted to register an invalid EventHandler method: " + m, true);
                continue;
            }
            // as on a server, only a concrete event class has a handler list to register with
            if (Modifier.isAbstract(params[0].getModifiers())) {
                throw new IllegalStateException(plugin.getName() + " attempted to register " + m
                        + " for " + params[0].getName() + ", which has no handler list");
            }
            m.setAccessible(true);
            HandlerList.register(new HandlerList.Registration(listener, plugin, m, params[0], h.priority()));
        }
    }

    @Override
    public void callEvent(Event event) {
        for (HandlerList.Registration r : HandlerList.handlersFor(event)) {
            if (!r.plugin().isEnabled()) continue;
            if (event instanceof Cancellable c && c.isCancelled()
                    && r.method().getAnnotation(EventHandler.class).ignoreCancelled()) continue;
            try {
                r.method().invoke(r.listener(), event);
            } catch (InvocationTargetException e) {
                StandInLog.write("Could not pass event " + event.getEventName() + " to "
                        + r.plugin().getDescription().getFullName(), true);
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Loads every plugins/*.jar (dependencies first), then enables them; returns them in load order. */
    public List<Plugin> loadPlugins(File dir) {
        dir.mkdirs();
        File[] jars = dir.listFiles((d, n) -> n.endsWith(".jar"));
        Map<String, Object[]> found = new LinkedHashMap<>();
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                try (JarFile jf = new JarFile(jar)) {
                    JarEntry e = jf.getJarEntry("plugin.yml");
                    if (e == null) throw new IllegalArgumentException("Jar does not contain plugin.yml");
                    PluginDescriptionFile d;
                    try (InputStream in = jf.getInputStream(e)) {
                        d = new PluginDescriptionFile(in);
                    }
                    if (found.containsKey(d.getName()) || getPlugin(d.getName()) != null) {
                        throw new IllegalArgumentException("Ambiguous plugin name '" + d.getName() + "'");
                    }
                    found.put(d.getName(), new Object[] {d, jar});
                } catch (Exception ex) {
                    StandInLog.write("Could not load '" + jar.getPath() + "' in folder '" + dir.getPath() + "': "
                            + ex.getMessage(), true);
                }
            }
        }
        List<Plugin> loaded = new ArrayList<>();
        for (String name : loadOrder(found)) {
            PluginDescriptionFile d = (PluginDescriptionFile) found.get(name)[0];
            File jar = (File) found.get(name)[1];
            try {
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()},
                        StandInPluginManager.class.getClassLoader());
                loaded.add(load(d, loader, new File(dir, d.getName())));
            } catch (Throwable t) {
                StandInLog.write("Could not load '" + jar.getPath() + "' in folder '" + dir.getPath() + "'", true);
                t.printStackTrace();
            }
        }
        // Every loaded plug-in is enabled right away, whatever load setting its plugin.yml gives;
        // a real server enables STARTUP plug-ins before the worlds load and POSTWORLD ones after.
        for (Plugin p : loaded) enablePlugin(p);
        return loaded;
    }

    /** Names in an order where each comes after the found plug-ins it (soft-)depends on. */
    private static List<String> loadOrder(Map<String, Object[]> found) {
        List<String> order = new ArrayList<>();
        Set<String> visiting = new LinkedHashSet<>();
        for (String name : found.keySet()) visit(name, found, order, visiting);
        return order;
    }

    private static void visit(String name, Map<String, Object[]> found, List<String> order, Set<String> visiting) {
        if (order.contains(name) || !found.containsKey(name) || !visiting.add(name)) return;
        PluginDescriptionFile d = (PluginDescriptionFile) found.get(name)[0];
        // A hard dependency that is not among the found jars is silently skipped and the plug-in
        // still loads, whereas Bukkit refuses to load a plug-in whose depend entry is missing.
        for (String dep : d.getDepend()) visit(dep, found, order, visiting);
        for (String dep : d.getSoftDepend()) visit(dep, found, order, visiting);
        order.add(name);
    }

    /** Loads and enables the plug-in whose plugin.yml is on the class path (tests). */
    public Plugin loadPluginFromClasspath() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = StandInPluginManager.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("no plugin.yml on the class path");
            PluginDescriptionFile d = new PluginDescriptionFile(in);
            Plugin p = load(d, loader, new File("plugins", d.getName()));
            enablePlugin(p);
            return p;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot load the plug-in from the class path", e);
        }
    }

    /** Builds a built-in plug-in (GroupManager, PermissionsEx) by its class name and enables it. */
    Plugin loadBuiltIn(String name, String mainClass) {
        try {
            Plugin p = load(new PluginDescriptionFile(name, "standin", mainClass),
                    StandInPluginManager.class.getClassLoader(), new File("plugins", name));
            enablePlugin(p);
            return p;
        } catch (Throwable t) {
            StandInLog.write("Could not load the built-in plug-in " + name, true);
            t.printStackTrace();
            return null;
        }
    }

    private Plugin load(PluginDescriptionFile d, ClassLoader loader, File dataFolder) throws Exception {
        StandInLog.log("[" + d.getName() + "] Loading " + d.getFullName());
        Class<? extends JavaPlugin> main = Class.forName(d.getMain(), true, loader).asSubclass(JavaPlugin.class);
        JavaPlugin plugin = JavaPlugin.create(main, d, dataFolder);
        synchronized (this) {
            plugins.put(d.getName(), plugin);
        }
        for (Map.Entry<String, Map<String, Object>> e : d.getCommands().entrySet()) {
            Map<String, Object> props = e.getValue();
            PluginCommand c = new PluginCommand(e.getKey(), plugin);
            if (props.get("description") != null) c.setDescription(String.valueOf(props.get("description")));
            if (props.get("usage") != null) c.setUsage(String.valueOf(props.get("usage")));
            if (props.get("permission") != null) c.setPermission(String.valueOf(props.get("permission")));
            c.setAliases(PluginDescriptionFile.strings(props.get("aliases")));
            server.getCommandMap().register(d.getName(), c);
        }
        return plugin;
    }

    /** Disables every plug-in, the last loaded first. */
    void disableAll() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) disablePlugin(all[i]);
    }
}
