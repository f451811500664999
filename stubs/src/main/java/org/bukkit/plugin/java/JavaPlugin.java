// Stand-in for the Bukkit API: base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static final ThreadLocal<Object[]> NEXT = new ThreadLocal<>();

    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Server server;
    private boolean enabled;

    /**
     * Takes its description and data folder from {@link #create}; constructed directly, it is
     * named after its class and keeps its data in plugins/&lt;class name&gt;.
     */
    public JavaPlugin() {
        // Bukkit throws IllegalStateException when a plug-in is built outside its plugin class
        // loader; this stub falls back to a name taken from the class.
        Object[] next = NEXT.get();
        NEXT.remove();
        if (next != null) {
            description = (PluginDescriptionFile) next[0];
            dataFolder = (File) next[1];
        } else {
            String n = getClass().getSimpleName();
            description = new PluginDescriptionFile(n, "", getClass().getName());
            dataFolder = new File("plugins", n);
        }
        server = Bukkit.getServer();
    }

    /** Builds the plug-in's main class with this description and data folder (the server's loader uses it). */
    public static <T extends JavaPlugin> T create(Class<T> mainClass, PluginDescriptionFile description,
            File dataFolder) throws ReflectiveOperationException {
        NEXT.set(new Object[] {description, dataFolder});
        try {
            return mainClass.getDeclaredConstructor().newInstance();
        } finally {
            NEXT.remove();
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final String getName() { return description.getName(); }

    @Override
    public final PluginDescriptionFile getDescription() { return description; }

    @Override
    public final File getDataFolder() { return dataFolder; }

    @Override
    public final Server getServer() { return server; }

    @Override
    public final boolean isEnabled() { return enabled; }

    /** Switches the plug-in on or off, calling onEnable / onDisable on a change (the plugin manager uses it). */
    public final void setEnabled(boolean enable) {
        if (enabled == enable) return;
        enabled = enable;
        if (enable) onEnable();
        else onDisable();
    }

    /** The plugin.yml command of this plug-in with that name or alias, or null. */
    public PluginCommand getCommand(String name) {
        Command c = server.getCommandMap().getCommand(name);
        if (c == null) c = server.getCommandMap().getCommand(description.getName() + ":" + name);
        return c instanceof PluginCommand pc && pc.getPlugin() == this ? pc : null;
    }

    /** The stand-in keeps no config.yml for a plug-in; a plug-in that has one reloads it itself. */
    public void reloadConfig() {
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
