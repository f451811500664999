// Stand-in for the Bukkit API: a named command with aliases, held by the server's command map.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String description = "";
    private String usage;
    private String permission;

    protected Command(String name) {
        this.name = name;
        this.usage = "/" + name;
    }

    protected Command(String name, String description, String usage, List<String> aliases) {
        this(name);
        this.description = description == null ? "" : description;
        if (usage != null) this.usage = usage;
        setAliases(aliases);
    }

    /** Runs the command; {@code label} is the name or alias typed. */
    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public String getName() { return name; }

    /** The alias list itself (modifiable). */
    public List<String> getAliases() { return aliases; }

    /**
     * Stores a copy of the list, with null becoming an empty list, and takes effect whenever it is
     * called; Bukkit's own Command keeps separate active aliases, which calling this does not
     * change once the command is registered.
     */
    public Command setAliases(List<String> aliases) {
        this.aliases = aliases == null ? new ArrayList<>() : new ArrayList<>(aliases);
        return this;
    }

    public String getDescription() { return description; }

    public Command setDescription(String description) {
        this.description = description == null ? "" : description;
        return this;
    }

    public String getUsage() { return usage; }

    public Command setUsage(String usage) {
        this.usage = usage == null ? "" : usage;
        return this;
    }

    public String getPermission() { return permission; }

    public void setPermission(String permission) { this.permission = permission; }

    @Override
    public String toString() {
        return getClass().getName() + "(" + name + ")";
    }
}
