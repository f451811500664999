// Stand-in for the Bukkit API: the registered event handlers of the running server.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.plugin.Plugin;

/**
 * One static list for every event; Bukkit keeps one HandlerList per event class.
 */
public final class HandlerList {
    /** One @EventHandler method of a registered listener. */
    public record Registration(Listener listener, Plugin plugin, Method method, Class<?> eventType,
            EventPriority priority) {
    }

    private static final List<Registration> handlers = new ArrayList<>();

    private HandlerList() {
    }

    public static synchronized void register(Registration registration) {
        handlers.add(registration);
    }

    /** The handlers that take this event (their parameter type is a supertype of it), LOWEST first, then in registration order. */
    public static synchronized List<Registration> handlersFor(Event event) {
        List<Registration> out = new ArrayList<>();
        for (Registration r : handlers) {
            if (r.eventType().isInstance(event)) out.add(r);
        }
        out.sort(Comparator.comparing(Registration::priority));
        return out;
    }

    public static synchronized void unregisterAll(Listener listener) {
        handlers.removeIf(r -> r.listener() == listener);
    }

    public static synchronized void unregisterAll(Plugin plugin) {
        handlers.removeIf(r -> r.plugin() == plugin);
    }

    /** Forgets every handler (a fresh server boot). */
    public static synchronized void unregisterAll() {
        handlers.clear();
    }
}
