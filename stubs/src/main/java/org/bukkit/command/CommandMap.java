// Stand-in for the Bukkit API: the server's command map (labels -> commands) and the dispatch of a command line.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

public class CommandMap {
    public static final String UNKNOWN = "Unknown command. Type \"help\" for help.";

    private final Map<String, Command> known = new LinkedHashMap<>();
    private final Map<Command, String> prefixes = new IdentityHashMap<>();

    /**
     * Registers a command under "prefix:name", its name and its aliases. A plain label held by a
     * command of another prefix stays with that one; one held by the same prefix (a plug-in
     * registering again after a reload) is taken over. Returns whether the name itself was taken.
     */
    public synchronized boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        prefixes.put(command, prefix);
        String name = command.getName().toLowerCase(Locale.ROOT).trim();
        known.put(prefix + ":" + name, command);
        boolean registered = claim(name, command, prefix, true);
        for (String alias : command.getAliases()) {
            claim(alias.toLowerCase(Locale.ROOT).trim(), command, prefix, false);
        }
        prefixes.keySet().removeIf(c -> known.values().stream().noneMatch(k -> k == c));
        return registered;
    }

    private boolean claim(String label, Command command, String prefix, boolean primary) {
        Command old = known.get(label);
        if (old == null || old == command) {
            known.put(label, command);
            return true;
        }
        boolean oldPrimary = old.getName().equalsIgnoreCase(label);
        if (prefix.equals(prefixes.get(old)) && (primary || !oldPrimary)) {
            known.put(label, command);
            return true;
        }
        return false;
    }

    /** The command a label (name, alias or "prefix:name", any case) stands for, or null. */
    public synchronized Command getCommand(String label) {
        return known.get(label.toLowerCase(Locale.ROOT).trim());
    }

    /** Every registered command once, in registration order. */
    public synchronized Collection<Command> getCommands() {
        return new ArrayList<>(new LinkedHashSet<>(known.values()));
    }

    /**
     * Runs a command line ("label arg1 arg2", a leading '/' is dropped) through
     * {@link Command#execute}. An unknown label answers {@link #UNKNOWN} to the sender and
     * returns false.
     */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String line = commandLine.trim();
        if (line.startsWith("/")) line = line.substring(1);
        String[] parts = line.split(" ", -1);
        String label = parts[0];
        Command command = label.isEmpty() ? null : getCommand(label);
        if (command == null) {
            // Bukkit's SimpleCommandMap sends nothing here and leaves the unknown-command message
            // to its caller; this stub sends it.
            sender.sendMessage(UNKNOWN);
            return false;
        }
        // Empty arguments from repeated spaces are dropped here; Bukkit passes them on as empty
        // strings.
        String[] args = Arrays.stream(parts, 1, parts.length).filter(s -> !s.isEmpty()).toArray(String[]::new);
        command.execute(sender, label, args);
        return true;
    }
}
