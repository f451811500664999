/*
 * Stores warps as one YAML file per lowercased name in a "warps" folder under the plugin data
 * folder, each holding coordinates, world, a menu item, a 0-based inventory slot and a display
 * name. Slot-based warps are queued in pendingTeleports with a delay, while name-based warps
 * teleport at once. A repeating task started in the constructor walks that map every tick: a due
 * entry is teleported and sent its stored message, and any other entry gets a dust ring drawn at
 * its start location. Lookup, menu building and deletion reread the files from disk on every call.
 */
package com.teldeno.mcguicontrol.utils;

import com.teldeno.mcguicontrol.main.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class WarpManager {
	/**
	 * Static, so each construction overwrites it with the "warpDelay" config value in seconds; due
	 * times multiply it by 1000.
	 */
	private static double DELAY = 3.0;
	/**
	 * Used both as the menu inventory size and as the exclusive upper bound of a 0-based slot, so
	 * slots run 0 to 44.
	 */
	private static final int MAX_SIZE  = 45;
	public static final String INV_TITLE = "§6WarpMenu";
	private File warp_dir;
	/**
	 * Holds at most one pending teleport per player, because the keys are players.
	 */
	private Map<Player,TeleportData> pendingTeleports = new HashMap<>();
	private Main plugin;
	public WarpManager(Main main) {
		plugin = main;
		DELAY = main.configManager.getDouble("warpDelay");
		warp_dir = new File(main.getDataFolder(),"warps");
		if(!warp_dir.exists()) {
			warp_dir.mkdir();
			Utils.printMessage("Created directory " + warp_dir.getName());
		}
		// Runs every tick after a one-tick start delay; to_del is removed only after the loop
		// ends, since removing inside the entry loop would break the iteration.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,new Runnable() {
			@Override
			public void run() {
				Player to_del = null;
				for(Map.Entry<Player, TeleportData> entry : pendingTeleports.entrySet()) {
					if(entry.getValue().getTime() < System.currentTimeMillis()) {
						entry.getKey().teleport(entry.getValue().getToLocation());
						entry.getKey().sendMessage(entry.getValue().getTeleport_message());
						to_del = entry.getKey();
						// Only one due teleport finishes per tick; other due entries complete on
						// later ticks.
						break;
					}
					// Viewers are found around the player's current position, within 20 blocks
					// horizontally and 10 vertically.
					List<Entity> entities = entry.getKey().getNearbyEntities(20,10,20);
					Location loc = entry.getValue().getFromLocation();
					// The particle ring is drawn around the starting location, not the player's
					// current position, with 10 points at radius 1; warp.effect off draws none.
					List<Location> circle_locs = plugin.configManager.isWarpEffect() ? getCircle(loc,1,10) : new ArrayList<Location>();
					for(Location circle_loc : circle_locs) {
						entry.getKey().spigot().playEffect(circle_loc, Effect.COLOURED_DUST, 1, 1, 0, 1, 0, 0, 4, 20);
						for(Entity entity : entities) {
							if(entity instanceof Player) {
								Player target = (Player)entity;
								target.spigot().playEffect(circle_loc,Effect.COLOURED_DUST,1,1,0,1,0,0,4,20);
							}
						}
					}
				}
				if(to_del != null) {
					pendingTeleports.remove(to_del);
				}
			}
		},1,1);
	}
	/**
	 * Spreads points evenly on a flat ring at the center's Y; for amount 10 the increment is 2π/10
	 * (36 degrees), so point 1 sits at x + r·cos 36°, z + r·sin 36°; amount 0 yields an empty
	 * list.
	 */
	public ArrayList<Location> getCircle(Location center, double radius, int amount) {
		World world = center.getWorld();
		double increment = (2 * Math.PI) / amount;
		ArrayList<Location> locations = new ArrayList<Location>();
		for(int i = 0;i < amount; i++) {
			double angle = i * increment;
			double x = center.getX() + (radius * Math.cos(angle));
			double z = center.getZ() +(radius * Math.sin(angle));
			locations.add(new Location(world, x, center.getY(), z));
		}
		return locations;
	}
	public void warp(Player player, String warpname) {
		// Passes 0 as the delay to the three-argument overload, which teleports at once.
		warp(player,warpname,0);
	}
	/**
	 * gui_pos is the 0-based slot as stored in the files, not the 1-based position that createWarp
	 * accepts.
	 */
	public void warp(Player player, int gui_pos, String display_name) {
		if(player != null) {
			Location loc = getLocationFromInvPosition(gui_pos);
			if(!pendingTeleports.containsKey(player)) {
			    String message = plugin.configManager.getTeleportMessage().replace("$warpname$",display_name);
				pendingTeleports.put(player,new TeleportData(loc,player.getLocation(),
						(long)(System.currentTimeMillis() + DELAY*1000),message));
				player.sendMessage(Main.PLUGIN_NAME + "§aYou are teleporting to " + display_name + ". §eIn " + DELAY + " seconds");
			} else {
				player.sendMessage(Main.PLUGIN_NAME + "§aSorry, you are already in a teleporting process");
			}
		} else {
			throw new NullPointerException();
		}
	}
	/**
	 * Unlike the queued warp, this replaces any existing pending entry and sends no message.
	 */
	public void teleport(Player player, TeleportData data) {
		pendingTeleports.put(player,data);
	}
	/**
	 * Both the location and the shown name come from the file, so the message uses the display
	 * name rather than the typed one.
	 */
	public void warp(Player player, String warpname, int delay) {
		if(player != null) {
			Location loc = getLocationFromWarpName(warpname);
			player.teleport(loc);
			player.sendMessage(Main.PLUGIN_NAME + "§aYou got teleported to " + getOriginalWarpName(warpname));
		} else {
			throw new NullPointerException();
		}
	}
	/**
	 * Compares against the stored 0-based slot and deletes the first matching file; a file without
	 * a Position key reads as 0.
	 */
	public String deleteWarpByPosition(int pos) {
		File[] files = warp_dir.listFiles();
		for(File file : files) {
			YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			if(cfg.getInt("Position") == pos) {
				if(file.delete()) {
					return "Warp " + cfg.getString("Name") + " got deleted";
				} else {
					return "Error: Warp couldn't be deleted";
				}
			}
		}
		return "Warp not found";
	}
	/**
	 * @param location
	 * @param warpname
	 * @param display_name
	 * @param position the 1-based inventory position
	 * @param item
	 * @return a string containing the error or success message
	 */
	public String createWarp(Location location, String warpname, String display_name, int position, ItemStack item) {
		// The slot check runs before the name check, using the 0-based slot, so a taken slot is
		// reported even for an existing name.
		if(getLocationFromInvPosition(position-1) != null) {
			return "Warp position does already exist";
		}
		if(!doesWarpExist(warpname.toLowerCase())) {
			if(item == null || item.getType() == Material.AIR) {
				return "No item selected";
			}
			// The pre-decrement turns user positions 1 to 45 into slots 0 to 44; for example 46
			// becomes 45 and is rejected.
			if(--position < MAX_SIZE && position >= 0) {
				File file = new File(warp_dir,warpname.toLowerCase() + ".yml");
				// A name containing path parts such as ".." or separators would resolve outside
				// the warp folder and is refused.
				if(!isInsideWarpDir(file)) {
					return "Invalid warp name";
				}
				// The freshly created empty file loads as an empty configuration, which the
				// following sets then fill.
				createFile(file);
				YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
				cfg.set("X",location.getX());
				cfg.set("Y",location.getY());
				cfg.set("Z",location.getZ());
				cfg.set("Yaw",location.getYaw());
				cfg.set("Pitch",location.getPitch());
				cfg.set("World",location.getWorld().getName());
				cfg.set("Item",item);
				cfg.set("Position",position);
				cfg.set("Name",display_name);
				if(!saveConfig(cfg,file)) {
					return "Error, warp could not be saved";
				}
				return "You have successfully created the warp with the name " + warpname;
			} else {
				return "Position has to be between 1-45";
			}
		} else {
			return "Warp does already exist";
		}
	}
	/**
	 * Scans every warp file in turn and returns the first whose Position matches, or null when
	 * none does.
	 */
	private Location getLocationFromInvPosition(int pos) {
		List<String> warps = getWarps();
		for(String str : warps) {
			File file = getFileFromWarpName(str);
			YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			if(cfg.getInt("Position") == pos) {
				return getLocationFromWarpName(str);
			}
		}
		return null;
	}
	private File getFileFromWarpName(String warp_name) {
		File file = new File(warp_dir,warp_name.toLowerCase() + ".yml");
		if(!isInsideWarpDir(file)) {
			throw new IllegalArgumentException("Invalid warp name: " + warp_name);
		}
		return file;
	}
	/**
	 * Compares canonical paths, so links and ".." segments are resolved first; an IOException
	 * counts as outside.
	 */
	private boolean isInsideWarpDir(File file) {
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(warp_dir.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * 
	 * @param warp_name
	 * @return the warp location from the file. This method doesn't check if the warp
	 * exists
	 */
	private Location getLocationFromWarpName(String warp_name) {
		warp_name = warp_name.toLowerCase();
		File file = getFileFromWarpName(warp_name);
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		double x = cfg.getDouble("X");
		double y = cfg.getDouble("Y");
		double z = cfg.getDouble("Z");
		float yaw = (float)cfg.getDouble("Yaw");
		float pitch = (float)cfg.getDouble("Pitch");
		String world = cfg.getString("World");
		// Bukkit.getWorld returns null when no world of that name is loaded, so the Location can
		// carry a null world.
		return new Location(Bukkit.getWorld(world),x,y,z,yaw,pitch);
	}
	/**
	 * 
	 * @param warp_name
	 * @return the warp name from the file. This method doesn't check if the warp
	 * exists
	 */
	private String getOriginalWarpName(String warp_name) {
		warp_name = warp_name.toLowerCase();
		File file = getFileFromWarpName(warp_name);
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		return cfg.getString("Name");
	}
	private boolean saveConfig(YamlConfiguration cfg,File file) {
		try {
			cfg.save(file);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	private void createFile(File file) {
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * doesWarpExist and getFileFromWarpName both lowercase the name, but the success message
	 * echoes it as typed.
	 */
	public String delWarp(String warpname) {
		if(doesWarpExist(warpname)) {
			File file = getFileFromWarpName(warpname);
			if(file.delete()) {
				return "Warp " + warpname + " got deleted";
			} else {
				return "Error, warp could not be deleted";
			}
		} else {
			return "Warp does not exist";
		}
	}
	public List<String> getWarps() {
		File[] files = warp_dir.listFiles();
		List<String> list = new ArrayList<>();
		for(File file : files) {
			if(file.isFile()) {
				String name = file.getName();
				// Strips only the .yml ending, so a name containing a dot stays whole.
				name = name.replaceFirst("\\.yml$", "");
				list.add(name);
			}
		}
		return list;
	}
	public boolean doesWarpExist(String warpname) {
		warpname = warpname.toLowerCase();
		File file = new File(warp_dir,warpname + ".yml");
		return isInsideWarpDir(file) && file.exists();
	}
	/**
	 * Each file's item is renamed and placed at its stored slot; two files with the same Position
	 * leave only the later one shown.
	 */
	public Inventory getWarpInventory() {
		Inventory inv = Bukkit.createInventory(null,MAX_SIZE,INV_TITLE);
		File[] files = warp_dir.listFiles();
		for(File file : files) {
			YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			int pos = cfg.getInt("Position");
			String name = cfg.getString("Name");
			// Turns & colour codes in the display name into the § form the client renders.
			name = name.replaceAll("&","§");
			ItemStack item = cfg.getItemStack("Item");
			Utils.setItemName(item,name);
			inv.setItem(pos,item);
		}
		return inv;
	}
	public void deleteAllWarps() {
		// Each file's delete result is ignored, so a file that cannot be removed stays without
		// notice.
		for(File file : warp_dir.listFiles()) {
			file.delete();
		}
	}
	public void stopTeleportProcess(Player player) {
		if(pendingTeleports.containsKey(player)) {
			pendingTeleports.remove(player);
		}
	}
	public TeleportData getTeleportDataFromTPProcess(Player player) {
		return pendingTeleports.get(player);
	}
	public boolean isInTPProcess(Player player) {
		return pendingTeleports.containsKey(player);
	}
}
