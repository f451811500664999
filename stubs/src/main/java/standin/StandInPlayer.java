// Stand-in server: a connected player (messages, permissions, inventory and open window, statistics, death and respawn).
package standin;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Statistic;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer extends StandInLivingEntity implements Player {
    private final String name;
    private String displayName;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory crafting = new Inventory(5, "container.crafting");
    private InventoryView openView;
    private ItemStack cursor;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean flying;
    private final Set<UUID> hidden = new HashSet<>();
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private final InetSocketAddress address;
    private final Spigot spigot = new Spigot() {
        @Override
        public void playEffect(Location loc, Effect effect, int id, int data, float offsetX, float offsetY,
                float offsetZ, float speed, int particleCount, int radius) {
            render("particle " + effect + " at " + loc + " (count " + particleCount + ", seen by " + name + ")");
        }

        @Override
        public void respawn() {
            if (dead) StandInPlayer.this.respawn();
        }
    };

    /** The player's UUID as an offline-mode server makes it from the name. */
    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    StandInPlayer(String name, Location spawn) {
        super(uuidOf(name), EntityType.PLAYER, name, spawn);
        this.name = name;
        this.displayName = name;
        this.address = new InetSocketAddress("127.0.0.1", 40000 + id % 20000);
    }

    @Override public String describe() { return name; }
    @Override public String getName() { return name; }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String n) { displayName = n == null ? name : n; }
    @Override public InetSocketAddress getAddress() { return address; }
    @Override public boolean isOnline() { return server().getPlayer(uuid) == this; }
    @Override public boolean isOp() { return server().isOp(uuid); }
    @Override public void setOp(boolean op) { server().setOp(this, op); }
    @Override public GameMode getGameMode() { return gameMode; }
    /**
     * The mode is only stored: no PlayerGameModeChangeEvent is fired, unlike Bukkit, where a
     * handler can cancel the change.
     */
    @Override public void setGameMode(GameMode mode) { gameMode = mode; }
    /** Only a mode other than survival lets a player fly (the stand-in sets no flight otherwise). */
    @Override public boolean getAllowFlight() { return gameMode != GameMode.SURVIVAL; }
    @Override public boolean isFlying() { return flying; }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public EntityEquipment getEquipment() { return inventory; }
    @Override public ItemStack getItemInHand() { return inventory.getItemInHand(); }
    @Override public void setItemInHand(ItemStack item) { inventory.setItemInHand(item); }
    @Override public Spigot spigot() { return spigot; }

    /** What was sent to this player, in order. */
    public List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        for (String line : String.valueOf(message).split("\n", -1)) StandInLog.log("[" + name + "] " + line);
    }

    /** Ops have every permission; anyone else those set true with {@link #setPermission}. */
    @Override
    public boolean hasPermission(String permission) {
        // An op here gets true even for a permission set false, and defaults declared in
        // plugin.yml are never read; in Bukkit an explicit false wins over op, and a declared
        // default decides for players who have no setting.
        return isOp() || Boolean.TRUE.equals(permissions.get(permission));
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    @Override
    public void setFlying(boolean fly) {
        if (fly && !getAllowFlight()) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = fly;
    }

    @Override
    public int getStatistic(Statistic statistic) {
        return server().statistic(uuid, statistic);
    }

    @Override
    public void incrementStatistic(Statistic statistic) {
        incrementStatistic(statistic, 1);
    }

    @Override
    public void incrementStatistic(Statistic statistic, int amount) {
        if (amount <= 0) throw new IllegalArgumentException("Amount must be greater than 0");
        server().addStatistic(uuid, statistic, amount);
    }

    @Override
    public void chat(String message) {
        server().chat(this, message);
    }

    @Override
    public void kickPlayer(String message) {
        server().disconnect(this, message);
    }

    @Override
    public void hidePlayer(Player player) {
        if (hidden.add(player.getUniqueId())) render("hide " + player.getName() + " from " + name);
    }

    @Override
    public void showPlayer(Player player) {
        if (hidden.remove(player.getUniqueId())) render("show " + player.getName() + " to " + name);
    }

    /** The stand-in has no client to resend the inventory to. */
    @Override
    public void updateInventory() {
    }

    @Override
    public InventoryView getOpenInventory() {
        InventoryView v = openView;
        return v != null ? v : new InventoryView(crafting, inventory);
    }

    @Override
    public InventoryView openInventory(Inventory inv) {
        if (openView != null) closeInventory();
        openView = new InventoryView(inv, inventory);
        render("open '" + inv.getTitle() + "' (" + inv.getSize() + " slots) for " + name);
        return openView;
    }

    @Override
    public InventoryView openWorkbench(Location location, boolean force) {
        // The location and force arguments are ignored, and the window is a plain 10-slot
        // inventory titled "Crafting" rather than a working crafting table.
        return openInventory(new Inventory(10, "Crafting"));
    }

    /** Closes the open window; an item on the cursor goes back into the inventory. */
    @Override
    public void closeInventory() {
        InventoryView v = openView;
        if (v == null) return;
        openView = null;
        if (cursor != null) {
            inventory.addItem(cursor);
            cursor = null;
        }
        render("close '" + v.getTitle() + "' for " + name);
    }

    /**
     * A left click on a raw slot of the open window (-999: outside it). Unless a handler
     * cancels the click, the item in the slot and the one on the cursor swap places; a click
     * outside with an item on the cursor drops it.
     */
    void click(int rawSlot) {
        InventoryView view = getOpenInventory();
        int size = view.getTopInventory().getSize() + view.getBottomInventory().getSize();
        if (rawSlot != InventoryView.OUTSIDE && (rawSlot < 0 || rawSlot >= size)) {
            StandInLog.log("No slot " + rawSlot + " in '" + view.getTitle() + "' (0-" + (size - 1) + ", -999 outside)");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, this);
        server().getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        if (rawSlot == InventoryView.OUTSIDE) {
            if (cursor != null) {
                PlayerDropItemEvent drop = new PlayerDropItemEvent(this, cursor);
                server().getPluginManager().callEvent(drop);
                if (!drop.isCancelled()) {
                    render("drop " + cursor.getType() + " x" + cursor.getAmount() + " by " + name + " at " + location);
                    cursor = null;
                }
            }
            return;
        }
        ItemStack inSlot = view.getItem(rawSlot);
        ItemStack held = cursor;
        cursor = inSlot == null ? null : inSlot.clone();
        view.setItem(rawSlot, held);
    }

    /** Health reached 0: PlayerDeathEvent, the death message, the inventory lost unless kept, then the client respawns. */
    @Override
    protected void die(Entity damager) {
        dead = true;
        Player killer = playerBehind(damager);
        server().died(uuid);
        incrementStatistic(Statistic.DEATHS);
        if (killer != null && killer != this) killer.incrementStatistic(Statistic.PLAYER_KILLS);
        String message = killer != null && killer != this ? name + " was slain by " + killer.getName()
                : damager != null ? name + " was slain by " + damager.getName() : name + " died";
        render("death " + name + " at " + location);
        PlayerDeathEvent event = new PlayerDeathEvent(this, message);
        server().getPluginManager().callEvent(event);
        if (!event.getKeepInventory()) {
            closeInventory();
            inventory.clear();
        }
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) {
            server().broadcastMessage(event.getDeathMessage());
        }
        // The player respawns at once, whereas on a real server the player stays dead until the
        // client asks to respawn.
        if (dead && isOnline()) respawn();
    }

    /** Back to life at the spawn of the main world, with full health and no fire or effects. */
    void respawn() {
        dead = false;
        heal();
        fireTicks = 0;
        clearEffects();
        // No PlayerRespawnEvent is fired and no bed spawn is used, so the player always lands at
        // the main world's spawn; Bukkit lets handlers of that event choose the location.
        moveTo(server().getWorlds().get(0).getSpawnLocation());
        render("respawn " + name + " at " + location);
    }
}
