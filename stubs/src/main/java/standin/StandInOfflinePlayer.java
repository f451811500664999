// Stand-in server: a player known by name and UUID who is not (or no longer) connected.
package standin;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class StandInOfflinePlayer implements OfflinePlayer {
    private final String name;
    private final UUID uuid;

    StandInOfflinePlayer(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    /** Null when the server has never seen this UUID. */
    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean isOnline() { return Bukkit.getPlayer(uuid) != null; }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInOfflinePlayer p && p.uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return "OfflinePlayer{" + name + "}";
    }
}
