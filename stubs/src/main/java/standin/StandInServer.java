// Stand-in server: worlds, players, plug-ins, scheduler, command map, ops, whitelist and statistics; the client verbs tests and the console use.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.help.HelpMap;
import org.bukkit.help.HelpTopic;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class StandInServer implements Server {
    public static final String BUKKIT_VERSION = "1.8.8-R0.1-standin";
    public static final int MAX_PLAYERS = 20;
    private static StandInServer current;

    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, String> known = new LinkedHashMap<>();
    private final Set<UUID> ops = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Set<UUID> whitelist = Collections.synchronizedSet(new LinkedHashSet<>());
    private volatile boolean whitelistOn;
    private final Map<UUID, Map<Statistic, Integer>> stats = new HashMap<>();
    private final Map<UUID, Long> lastDeath = new HashMap<>();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final CommandMap commandMap = new CommandMap();
    private final ConsoleSender console = new ConsoleSender();
    private final ConcurrentLinkedQueue<Runnable> mainQueue = new ConcurrentLinkedQueue<>();
    private final CountDownLatch stopLatch = new CountDownLatch(1);
    private final File userCache = new File("usercache.txt");
    private volatile Thread mainThread;
    private volatile boolean stopping;
    private volatile String motd = "A Minecraft Server";

    private StandInServer() {
    }

    /**
     * A fresh server in the working directory: Bukkit's static server, the plugins folder, the
     * three worlds (their folders made), logs/latest.log (truncated), the built-in commands, and GroupManager and
     * PermissionsEx enabled. No main thread: call {@link #tick} or {@link #startMainThread}.
     */
    public static synchronized StandInServer boot() {
        if (current != null) current.shutdown();
        StandInLog.open(new File("logs", "latest.log"));
        HandlerList.unregisterAll();
        StandInServer s = new StandInServer();
        current = s;
        Bukkit.setServer(s);
        StandInLog.log("Starting the stand-in server for Bukkit " + BUKKIT_VERSION);
        new File("plugins").mkdirs();
        s.loadUserCache();
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            StandInLog.log("Preparing level \"" + name + "\"");
            s.worlds.put(name, new StandInWorld(s, name));
        }
        ServerCommands.registerAll(s);
        s.pluginManager.loadBuiltIn("GroupManager", "org.anjocaido.groupmanager.GroupManager");
        s.pluginManager.loadBuiltIn("PermissionsEx", "ru.tehkode.permissions.bukkit.PermissionsEx");
        return s;
    }

    // ---- plug-ins, threads, ticks -------------------------------------------------------------

    /** Loads and enables every plugins/*.jar. */
    public void loadPlugins(File pluginsDir) {
        pluginManager.loadPlugins(pluginsDir);
    }

    /** Loads and enables the plug-in whose plugin.yml is on the class path (tests). */
    public Plugin loadPluginFromClasspath() {
        return pluginManager.loadPluginFromClasspath();
    }

    /** Loads a world after boot (its folder made), as a world-managing plug-in does, and announces it. */
    public StandInWorld loadWorld(String name) {
        StandInWorld w = new StandInWorld(this, name);
        worlds.put(name, w);
        // Only WorldInitEvent is fired here; a real server also fires WorldLoadEvent once the
        // world is loaded.
        pluginManager.callEvent(new WorldInitEvent(w));
        return w;
    }

    /** Starts the "Server thread", which runs a tick every 50 ms until the server stops. */
    public synchronized void startMainThread() {
        if (mainThread != null) return;
        mainThread = new Thread(() -> {
            long next = System.nanoTime();
            while (!stopping) {
                tickOnce();
                next += 50_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) LockSupport.parkNanos(wait);
                else if (wait < -5_000_000_000L) next = System.nanoTime(); // far behind: do not race to catch up
            }
        }, "Server thread");
        mainThread.start();
    }

    /** Queues r to run at the start of the next tick, on the thread that ticks. */
    public void runOnMainThread(Runnable r) {
        mainQueue.add(r);
    }

    /** Runs n ticks on the caller's thread. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) tickOnce();
    }

    private void tickOnce() {
        Runnable r;
        while ((r = mainQueue.poll()) != null) {
            try {
                r.run();
            } catch (Throwable t) {
                StandInLog.write("Exception on the main thread", true);
                t.printStackTrace();
            }
        }
        if (stopping) return;
        scheduler.tick();
        for (StandInWorld w : worlds.values()) w.tick();
    }

    /** Disables the plug-ins (last loaded first), disconnects the players, saves, stops the main thread. */
    @Override
    public void shutdown() {
        synchronized (this) {
            if (stopping) return;
            stopping = true;
        }
        StandInLog.log("Stopping server");
        pluginManager.disableAll();
        for (StandInPlayer p : getOnlinePlayers()) disconnect(p, "Server closed");
        for (StandInWorld w : worlds.values()) w.save();
        saveUserCache();
        scheduler.shutdown();
        stopLatch.countDown();
        Thread t = mainThread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isStopped() {
        return stopping;
    }

    /** Waits until the server has been shut down. */
    public void awaitStop() throws InterruptedException {
        stopLatch.await();
    }

    /** Every console line printed since boot (also in logs/latest.log). */
    public List<String> getLog() {
        return StandInLog.getLines();
    }

    // ---- the client's side: join, quit, chat, click, use, hit, move ----------------------------

    /** Logs a player in (null if turned away: the kick message is printed) and joins them to the main world's spawn. */
    public StandInPlayer join(String name) {
        StandInPlayer already = getPlayerExact(name);
        if (already != null) {
            StandInLog.log(name + " is already online");
            return already;
        }
        StandInPlayer p = new StandInPlayer(name, getWorlds().get(0).getSpawnLocation());
        PlayerLoginEvent.Result result = PlayerLoginEvent.Result.ALLOWED;
        String kick = "";
        if (whitelistOn && !whitelist.contains(p.getUniqueId()) && !ops.contains(p.getUniqueId())) {
            result = PlayerLoginEvent.Result.KICK_WHITELIST;
            kick = "You are not white-listed on this server!";
        } else if (getOnlinePlayers().size() >= MAX_PLAYERS) {
            result = PlayerLoginEvent.Result.KICK_FULL;
            kick = "The server is full!";
        }
        // No AsyncPlayerPreLoginEvent comes before this one in the stub, unlike Bukkit.
        PlayerLoginEvent login = new PlayerLoginEvent(p, result, kick);
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            StandInLog.log("Disconnecting " + name + " (" + p.getAddress() + "): " + login.getKickMessage());
            return null;
        }
        remember(p.getUniqueId(), name);
        synchronized (this) {
            stats.computeIfAbsent(p.getUniqueId(), u -> new EnumMap<>(Statistic.class));
            lastDeath.putIfAbsent(p.getUniqueId(), scheduler.getCurrentTick());
        }
        synchronized (online) {
            online.put(p.getUniqueId(), p);
        }
        ((StandInWorld) p.getWorld()).add(p);
        StandInLog.log(name + "[" + p.getAddress() + "] logged in with entity id " + p.getEntityId() + " at ("
                + p.getLocation() + ")");
        PlayerJoinEvent join = new PlayerJoinEvent(p, "§e" + name + " joined the game");
        pluginManager.callEvent(join);
        if (join.getJoinMessage() != null && !join.getJoinMessage().isEmpty()) broadcastMessage(join.getJoinMessage());
        return p;
    }

    /** The player leaves (PlayerQuitEvent, then gone from the online list). */
    public void quit(String name) {
        StandInPlayer p = require(name);
        if (p != null) disconnect(p, "Disconnected");
    }

    void disconnect(StandInPlayer p, String reason) {
        if (!p.isOnline()) return;
        StandInLog.log(p.getName() + " lost connection: " + reason);
        p.closeInventory();
        p.incrementStatistic(Statistic.LEAVE_GAME);
        PlayerQuitEvent quit = new PlayerQuitEvent(p, "§e" + p.getName() + " left the game");
        pluginManager.callEvent(quit);
        synchronized (online) {
            online.remove(p.getUniqueId());
        }
        p.eject();
        if (p.vehicle != null) p.vehicle.eject();
        ((StandInWorld) p.getWorld()).remove(p);
        if (quit.getQuitMessage() != null && !quit.getQuitMessage().isEmpty()) broadcastMessage(quit.getQuitMessage());
    }

    /** What the player types: a '/' line is a command, anything else a chat line. */
    public void chat(String name, String text) {
        StandInPlayer p = require(name);
        if (p != null) chat(p, text);
    }

    void chat(StandInPlayer p, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(p, text);
            pluginManager.callEvent(e);
            if (e.isCancelled()) return;
            StandInLog.log(p.getName() + " issued server command: " + e.getMessage());
            dispatchCommand(p, e.getMessage().substring(1));
            return;
        }
        // Fired on the caller's thread; on a real server the chat event from a client comes off
        // the main thread.
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text, new LinkedHashSet<>(getOnlinePlayers()));
        pluginManager.callEvent(e);
        if (e.isCancelled()) return;
        String line = String.format(e.getFormat(), p.getDisplayName(), e.getMessage());
        for (Player r : e.getRecipients()) r.sendMessage(line);
        StandInLog.log(line);
    }

    /** A left click on a raw slot of the player's open window (-999: outside it). */
    public void click(String name, int slot) {
        StandInPlayer p = require(name);
        if (p != null) p.click(slot);
    }

    /**
     * A right click with the held item: into the air or on the block looked at (within 5
     * blocks), or, with a target (a player's name, an entity's UUID, "Kind#id" or name), on
     * that entity. An uncancelled click with a bow shoots an arrow, with a snowball throws it.
     */
    public void use(String name, String target) {
        StandInPlayer p = require(name);
        if (p == null) return;
        if (target != null) {
            Entity t = findEntity(p, target);
            if (t == null) {
                StandInLog.log("No entity " + target);
                return;
            }
            pluginManager.callEvent(new PlayerInteractEntityEvent(p, t));
            return;
        }
        ItemStack held = p.getItemInHand();
        ItemStack item = held == null || held.getType() == Material.AIR ? null : held;
        Block b = p.getTargetBlock(null, 5);
        PlayerInteractEvent e = new PlayerInteractEvent(p, b.isSolid() ? Action.RIGHT_CLICK_BLOCK
                : Action.RIGHT_CLICK_AIR, item, b.isSolid() ? b : null);
        pluginManager.callEvent(e);
        if (e.isCancelled() || item == null) return;
        // The arrow leaves at once at full speed and no EntityShootBowEvent is fired; in Minecraft
        // the bow is drawn and released, and Bukkit fires that event.
        if (item.getType() == Material.BOW && p.getInventory().contains(Material.ARROW)) {
            p.getInventory().removeItem(new ItemStack(Material.ARROW));
            StandInProjectile.launch(p, Arrow.class, 3.0);
        } else if (item.getType() == Material.SNOW_BALL) {
            ItemStack rest = item.clone();
            rest.setAmount(item.getAmount() - 1);
            p.setItemInHand(rest.getAmount() > 0 ? rest : null);
            StandInProjectile.launch(p, Snowball.class, 1.5);
        }
    }

    /** Hits the target with the held item (without one: a left click into the air or on a block). */
    public void hit(String name, String target) {
        StandInPlayer p = require(name);
        if (p == null) return;
        if (target == null) {
            ItemStack held = p.getItemInHand();
            Block b = p.getTargetBlock(null, 5);
            pluginManager.callEvent(new PlayerInteractEvent(p, b.isSolid() ? Action.LEFT_CLICK_BLOCK
                    : Action.LEFT_CLICK_AIR, held.getType() == Material.AIR ? null : held, b.isSolid() ? b : null));
            return;
        }
        Entity t = findEntity(p, target);
        if (!(t instanceof StandInLivingEntity le)) {
            StandInLog.log("No living entity " + target);
            return;
        }
        le.hurt(new EntityDamageByEntityEvent(p, t, DamageCause.ENTITY_ATTACK, weaponDamage(p.getItemInHand())));
    }

    /** Damage of a hit with this item: swords 7, axes 6, pickaxes 5, anything else 1. */
    static double weaponDamage(ItemStack item) {
        String type = item == null ? "AIR" : item.getType().name();
        // Every sword counts 7, every axe 6 and every pickaxe 5 whatever its material; in
        // Minecraft 1.8 these are only the diamond values.
        if (type.endsWith("_SWORD")) return 7;
        if (type.endsWith("_PICKAXE")) return 5;
        if (type.endsWith("_AXE")) return 6;
        return 1;
    }

    /** The player walks to x y z in their world (PlayerMoveEvent); a drop of more than 3 blocks hurts. */
    public void move(String name, double x, double y, double z) {
        StandInPlayer p = require(name);
        if (p == null) return;
        Location from = p.getLocation();
        Location to = new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        PlayerMoveEvent e = new PlayerMoveEvent(p, from, to);
        pluginManager.callEvent(e);
        if (e.isCancelled()) return;
        p.moveTo(e.getTo());
        double fall = from.getY() - e.getTo().getY();
        if (fall > 3 && !p.isFlying()) p.hurt(new EntityDamageEvent(p, DamageCause.FALL, Math.floor(fall - 3)));
    }

    /** An op's /give: into the hand if it is empty, else into the inventory; '&' in the name is a colour code. */
    public void give(String name, String material, int amount, String displayName) {
        StandInPlayer p = require(name);
        if (p == null) return;
        Material type;
        try {
            type = Material.valueOf(material.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            StandInLog.log("No material " + material);
            return;
        }
        ItemStack item = new ItemStack(type, amount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName == null ? null : displayName.replace('&', '§'));
        item.setItemMeta(meta);
        if (p.getItemInHand().getType() == Material.AIR) p.setItemInHand(item);
        else p.getInventory().addItem(item);
        StandInLog.log("Gave " + item + " to " + p.getName());
    }

    /** An op's /enchant: the held item gets the enchantment at any level. */
    public void enchant(String name, String enchantment, int level) {
        StandInPlayer p = require(name);
        if (p == null) return;
        Enchantment e = Enchantment.getByName(enchantment.toUpperCase(Locale.ROOT));
        if (e == null || p.getItemInHand().getType() == Material.AIR) {
            StandInLog.log(e == null ? "No enchantment " + enchantment : name + " holds nothing");
            return;
        }
        // Any enchantment goes on at any level; the vanilla /enchant refuses one that does not fit
        // the item or exceeds its maximum level.
        p.getItemInHand().addUnsafeEnchantment(e, level);
        StandInLog.log(p.getName() + " holds " + p.getItemInHand());
    }

    /** A client asks for the server list entry; returns the MOTD the handlers leave. */
    public String ping() {
        ServerListPingEvent e = new ServerListPingEvent(InetAddress.getLoopbackAddress(), motd,
                getOnlinePlayers().size(), MAX_PLAYERS);
        pluginManager.callEvent(e);
        return e.getMotd();
    }

    private StandInPlayer require(String name) {
        StandInPlayer p = getPlayerExact(name);
        if (p == null) StandInLog.log("No player " + name + " online");
        return p;
    }

    /** A player by name, an entity by UUID, by "Kind#id", or the nearest one with that name. */
    Entity findEntity(StandInPlayer from, String target) {
        Player byName = getPlayerExact(target);
        if (byName != null) return byName;
        List<Entity> all = new ArrayList<>();
        for (StandInWorld w : worlds.values()) all.addAll(w.getEntities());
        for (Entity e : all) {
            if (e.getUniqueId().toString().equalsIgnoreCase(target) || ((StandInEntity) e).describe().equalsIgnoreCase(target)) {
                return e;
            }
        }
        Entity best = null;
        for (Entity e : all) {
            if (e != from && e.getWorld() == from.getWorld() && e.getName().equalsIgnoreCase(target)
                    && (best == null || e.getLocation().distance(from.location) < best.getLocation().distance(from.location))) {
                best = e;
            }
        }
        return best;
    }

    // ---- commands ----------------------------------------------------------------------------

    /** Runs a command line through the command map; an exception is logged and the sender told. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            return commandMap.dispatch(sender, commandLine);
        } catch (Throwable t) {
            StandInLog.write("Command exception: /" + commandLine, true);
            t.printStackTrace();
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            return false;
        }
    }

    @Override public CommandMap getCommandMap() { return commandMap; }
    @Override public ConsoleSender getConsoleSender() { return console; }

    /** One topic per registered command, named "/name". */
    @Override
    public HelpMap getHelpMap() {
        // A new map on each call, so a topic a plug-in adds to it is lost; CraftBukkit keeps one
        // help map for the server.
        HelpMap map = new HelpMap();
        for (Command c : commandMap.getCommands()) map.addTopic(new HelpTopic("/" + c.getName()));
        return map;
    }

    // ---- players, ops, whitelist, statistics -------------------------------------------------

    @Override
    public List<StandInPlayer> getOnlinePlayers() {
        synchronized (online) {
            // A snapshot copy; CraftBukkit returns an unmodifiable view that follows players
            // joining and leaving.
            return new ArrayList<>(online.values());
        }
    }

    public StandInPlayer getPlayerExact(String name) {
        for (StandInPlayer p : getOnlinePlayers()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** The online player with this name or, failing that, the one whose name starts with it most closely. */
    @Override
    public StandInPlayer getPlayer(String name) {
        StandInPlayer exact = getPlayerExact(name);
        if (exact != null) return exact;
        String lower = name.toLowerCase(Locale.ROOT);
        StandInPlayer best = null;
        for (StandInPlayer p : getOnlinePlayers()) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower)
                    && (best == null || p.getName().length() < best.getName().length())) best = p;
        }
        return best;
    }

    @Override
    public StandInPlayer getPlayer(UUID id) {
        synchronized (online) {
            return online.get(id);
        }
    }

    /** The live player when online; else the name as known (or as given) with its UUID. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer p = getPlayerExact(name);
        if (p != null) return p;
        synchronized (known) {
            for (Map.Entry<UUID, String> e : known.entrySet()) {
                if (e.getValue().equalsIgnoreCase(name)) return new StandInOfflinePlayer(e.getValue(), e.getKey());
            }
        }
        return new StandInOfflinePlayer(name, StandInPlayer.uuidOf(name));
    }

    /** The live player when online; else the player as known (a null name if never seen). */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StandInPlayer p = getPlayer(id);
        if (p != null) return p;
        synchronized (known) {
            return new StandInOfflinePlayer(known.get(id), id);
        }
    }

    private void remember(UUID id, String name) {
        synchronized (known) {
            if (name.equals(known.put(id, name))) return;
        }
        saveUserCache();
    }

    private void loadUserCache() {
        if (!userCache.isFile()) return;
        try {
            for (String line : Files.readAllLines(userCache.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split(" ", 2);
                if (parts.length == 2) known.put(UUID.fromString(parts[0]), parts[1]);
            }
        } catch (IOException | IllegalArgumentException e) {
            StandInLog.write("Could not read " + userCache + ": " + e.getMessage(), true);
        }
    }

    private void saveUserCache() {
        StringBuilder sb = new StringBuilder();
        synchronized (known) {
            known.forEach((id, name) -> sb.append(id).append(' ').append(name).append('\n'));
        }
        try {
            Files.writeString(userCache.toPath(), sb, StandardCharsets.UTF_8);
        } catch (IOException e) {
            StandInLog.write("Could not save " + userCache + ": " + e.getMessage(), true);
        }
    }

    public boolean isOp(UUID id) {
        return ops.contains(id);
    }

    void setOp(OfflinePlayer p, boolean op) {
        remember(p.getUniqueId(), p.getName());
        if (op) ops.add(p.getUniqueId());
        else ops.remove(p.getUniqueId());
    }

    @Override
    public Set<OfflinePlayer> getOperators() {
        Set<OfflinePlayer> out = new LinkedHashSet<>();
        for (UUID id : new ArrayList<>(ops)) out.add(getOfflinePlayer(id));
        return out;
    }

    void setWhitelisted(OfflinePlayer p, boolean on) {
        remember(p.getUniqueId(), p.getName());
        if (on) whitelist.add(p.getUniqueId());
        else whitelist.remove(p.getUniqueId());
    }

    @Override
    public Set<OfflinePlayer> getWhitelistedPlayers() {
        Set<OfflinePlayer> out = new LinkedHashSet<>();
        for (UUID id : new ArrayList<>(whitelist)) out.add(getOfflinePlayer(id));
        return out;
    }

    @Override public boolean hasWhitelist() { return whitelistOn; }
    @Override public void setWhitelist(boolean on) { whitelistOn = on; }

    synchronized int statistic(UUID id, Statistic s) {
        if (s == Statistic.TIME_SINCE_DEATH) {
            Long since = lastDeath.get(id);
            return since == null ? 0 : (int) (scheduler.getCurrentTick() - since);
        }
        Map<Statistic, Integer> m = stats.get(id);
        return m == null ? 0 : m.getOrDefault(s, 0);
    }

    synchronized void addStatistic(UUID id, Statistic s, int amount) {
        stats.computeIfAbsent(id, u -> new EnumMap<>(Statistic.class)).merge(s, amount, Integer::sum);
    }

    synchronized void died(UUID id) {
        lastDeath.put(id, scheduler.getCurrentTick());
    }

    // ---- the rest of the Server interface ------------------------------------------------------

    @Override
    public int broadcastMessage(String message) {
        List<StandInPlayer> players = getOnlinePlayers();
        for (StandInPlayer p : players) p.sendMessage(message);
        StandInLog.log(message);
        return players.size();
    }

    @Override public String getBukkitVersion() { return BUKKIT_VERSION; }

    /** The address to bind to: system property standin.ip, empty for all addresses. */
    @Override public String getIp() { return System.getProperty("standin.ip", ""); }

    @Override public int getMaxPlayers() { return MAX_PLAYERS; }
    public String getMotd() { return motd; }
    public void setMotd(String motd) { this.motd = motd; }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public List<World> getWorlds() {
        // Unmodifiable in this stub; CraftBukkit returns a fresh ArrayList that the caller may
        // change.
        return List.copyOf(worlds.values());
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        if (size <= 0 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9, not " + size);
        }
        return new Inventory(size, title);
    }

    @Override public StandInPluginManager getPluginManager() { return pluginManager; }
    @Override public StandInScheduler getScheduler() { return scheduler; }
}
