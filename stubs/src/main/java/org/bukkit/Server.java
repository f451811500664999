// Stand-in for the Bukkit API: the server, as reached through Bukkit, plug-ins and entities.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.help.HelpMap;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getBukkitVersion();

    String getIp();

    int getMaxPlayers();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    Player getPlayer(UUID id);

    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    Set<OfflinePlayer> getOperators();

    Set<OfflinePlayer> getWhitelistedPlayers();

    boolean hasWhitelist();

    void setWhitelist(boolean on);

    int broadcastMessage(String message);

    ConsoleCommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    World getWorld(String name);

    List<World> getWorlds();

    Inventory createInventory(InventoryHolder holder, int size, String title);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    CommandMap getCommandMap();

    HelpMap getHelpMap();

    void shutdown();
}
