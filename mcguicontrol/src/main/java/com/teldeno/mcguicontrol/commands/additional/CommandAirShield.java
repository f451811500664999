/*
 * Keeps a set of players whose air shield is on, and a repeating server task pushes other players
 * away from each of them. The command changes that set in three ways: it toggles the sender, sets
 * the sender on or off, or sets a named online player on or off. The task reads the same set every
 * four ticks and drops players who have gone offline. The task id is stored and handed to the base
 * class, and getScheduledTask returns it.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.util.Vector;

public class CommandAirShield extends GUICommand implements Listener{
	
	private Main plugin;
	/**
	 * Players whose shield is on. The commands and the repeating task both use this set, and both
	 * run on the main server thread.
	 */
	private Set<Player> airshield_players = new HashSet<>();
	
	private int id;
	
	public CommandAirShield(Main plugin) {
		super("airshield", plugin);
		this.plugin = plugin;
		addAlias("as");
		startScheduler();
	}
	
	@Override
	public int getScheduledTask() {
		return id;
	}
	
	private void startScheduler() {
		
		// The task starts after 1 tick and repeats every 4 ticks, which is about five times a
		// second at 20 ticks per second.
		id = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			
			@Override
			public void run() {
				
				// Removal waits until the loop ends, because changing the HashSet while iterating
				// it throws ConcurrentModificationException. Only the last offline player seen in
				// a run is removed; any others go in later runs.
				Player to_del = null;
				
				for(Player player : airshield_players) {
					
					if(player.isOnline()) {
						Location player_location = player.getLocation();
						// The box reaches 3 blocks each way around the shield holder. The holder
						// is not included, but other shielded players are.
						List<Entity> entities = player.getNearbyEntities(3, 3, 3);
						for(Entity entity : entities) {
							if(entity instanceof Player) {
								Player target = (Player) entity;
								Location target_location = target.getLocation();
								double x = player_location.getX() - target_location.getX();
								double z = player_location.getZ() - target_location.getZ();
								// Example: a holder at x=10, z=0 and a target at x=12, z=1 give
								// (-2, -1). Negated, that is (2, 1), which points away from the
								// holder; 1 is added upward. Targets farther away inside the box
								// are pushed harder.
								target.setVelocity(new Vector(x, 0, z).multiply(-1).add(new Vector(0, 1, 0)));
							}
						}
					}else {
						to_del = player;
					}
				}
				if(to_del != null) {
					airshield_players.remove(to_del);
				}
			}
		}, 1, 4);
		setScheduledTask(id);
	}
	
	@Override
	public String getDescription() {
		return "Every player who comes too close (smaller 3 blocks) gets thrown back";
	}

	@Override
	public String getHelp() {
		return "/airshield [player] [on/off]";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if(sender.hasPermission(getPermission())) {
			
			if(args.length == 0) {
				
				if(sender instanceof Player) {
					
					toggleShield((Player) sender);
					
				}else {
					sender.sendMessage(Main.PLUGIN_NAME + getHelp());
				}
				
			}else if(args.length == 1) {
				
				// Any other single word gets no reply at all.
				if(args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off")) {
					
					if(sender instanceof Player) {
						setAirShield((Player) sender, args[0]);
					}else {
						sender.sendMessage(Main.PLUGIN_NAME + getHelp());
					}	
				}		
			}else if(args.length == 2) {
				
				// Setting another player's shield still requires the sender to be a player.
				if(sender instanceof Player) {
					
					Player target = Bukkit.getPlayer(args[0]);
					
					if(target != null) {
						
						if(setAirShield(target, args[1])) {
							sender.sendMessage(Main.PLUGIN_NAME + "§eYou have set the airshield to §c" + args[1]);
						}else {
							sender.sendMessage(Main.PLUGIN_NAME + getHelp());	
						}
						
					}else {
						
						sender.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
						
					}
					
				}else {
					sender.sendMessage(Main.PLUGIN_NAME + getHelp());
				}
				
			}else {
				sender.sendMessage(Main.PLUGIN_NAME + getHelp());
			}
			
		}else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}
		
		return true;
	}
	
	private void toggleShield(Player player) {
		if(airshield_players.contains(player)) {
			airshield_players.remove(player);
			player.sendMessage(Main.PLUGIN_NAME + "§eAirShield got §cdeactivated");
		}else {
			airshield_players.add(player);
			player.sendMessage(Main.PLUGIN_NAME + "§eAirShield got §cactivated");
		}
	}
	
	
	private boolean setAirShield(Player player, String arg) {
		
		// Lowercasing lets "ON" or "Off" match. Adding a player who is already in the set, or
		// removing one who is absent, changes nothing but still sends the message.
		switch(arg.toLowerCase()) {
		
		case "on":
		{
			airshield_players.add(player);
			player.sendMessage(Main.PLUGIN_NAME + "§eAirShield got §cactivated");
			return true;
		}
		
		case "off":
		{
			airshield_players.remove(player);
			player.sendMessage(Main.PLUGIN_NAME + "§eAirShield got §cdeactivated");
			return true;
		}
		
		}
		
		// Returns false for any other word, and onCommand turns that into the usage message.
		return false;
		
	}

}
