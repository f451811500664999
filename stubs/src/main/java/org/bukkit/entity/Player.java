// Stand-in for the Bukkit API: a connected player.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    String getDisplayName();

    void setDisplayName(String name);

    InetSocketAddress getAddress();

    void setOp(boolean op);

    boolean getAllowFlight();

    boolean isFlying();

    void setFlying(boolean flying);

    int getStatistic(Statistic statistic);

    void incrementStatistic(Statistic statistic);

    void incrementStatistic(Statistic statistic, int amount);

    /** Sends a chat line as if the player had typed it (a '/' line runs as a command). */
    void chat(String message);

    void kickPlayer(String message);

    void hidePlayer(Player player);

    void showPlayer(Player player);

    void updateInventory();

    Spigot spigot();

    /** Spigot's extra player members; effects are shown to this player only. */
    class Spigot {
        public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY,
                float offsetZ, float speed, int particleCount, int radius) {
            throw new UnsupportedOperationException("not a connected player");
        }

        public void respawn() {
            throw new UnsupportedOperationException("not a connected player");
        }
    }
}
