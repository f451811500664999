/*
 * Lets players agree on peace with each other and cancels player-versus-player damage between
 * partners. Each agreement is stored in peace.yml as a list of partner names under each player's
 * name. An offer puts both names into pending, each pointing at the other, and records an expiry
 * task in offerTasks under the sender. Accepting, or the expiry, clears those entries. Accepting
 * calls friede, which appends each name to the other's list and saves the file, and cancel calls
 * friedeAufloesen to remove them again. The damage handler checks the stored lists through
 * haveFriede, so agreements outlast a restart while open offers live only in memory.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.Plugin;

public class CommandPeace extends GUICommand implements Listener {

	@Override
	public String getDescription() {
		return "Ask a player if he wants to have peace with you";
	}

	@Override
	public String getHelp() {
		return "/peace (player)";
	}

	/**
	 * Sent to the attacker whenever onEntityDamage cancels a hit because the two players have
	 * peace.
	 */
	public static final String CANNOT_ATTACK_FRIEDE = Main.PLUGIN_NAME
			+ "§bYou have peace with this player";
	private Plugin plugin;
	/**
	 * Holds open offers in both directions: the sender's name maps to the target's name and the
	 * target's back to the sender's. Because both keys are checked before an offer, a player can
	 * be in at most one open offer, as either side.
	 */
	private HashMap<String, String> pending = new HashMap<String, String>();
	/**
	 * The expiry task of each open offer, keyed by its sender, so accept knows who sent an offer
	 * and can stop its expiry.
	 */
	private HashMap<String, Integer> offerTasks = new HashMap<String, Integer>();
	/**
	 * Offer lifetime in seconds. removeAfterTime turns it into ticks, so 30 becomes 600.
	 */
	private final int COOLDOWN = 30;

	/**
	 * These static fields are shared by every instance and are set only by the constructor, so any
	 * static use before the first construction sees null.
	 */
	public static File peaceFile;
	public static YamlConfiguration cfg;

	public CommandPeace(Main plugin) {
		super("peace", plugin);
		this.plugin = plugin;

		// checkFile runs before loading, so on a first run the configuration is loaded from a new
		// empty file and holds no entries.
		peaceFile = new File(plugin.getDataFolder(), "peace.yml");
		checkFile();
		cfg = YamlConfiguration.loadConfiguration(peaceFile);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender.hasPermission(getPermission())) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (args.length == 1) {
					// Accept needs no name, because the pending map already records who made the
					// offer to this player; the sender of an open offer cannot accept it.
					if (args[0].equalsIgnoreCase("accept")) { // friede keyword
																// accepten
						String friede_with = pending.get(player.getName()); // war
																			// diese
																			// person
																			// in
																			// der
																			// pending
																			// list
						if (friede_with != null && !offerTasks.containsKey(player.getName())) {
							// The agreement is saved first, then both pending entries go. The
							// sender's expiry task is then cancelled, so it cannot later send its
							// not-answered message for an offer that was accepted.
							friede(player.getName(), friede_with); // friede
																	// schliessen
							pending.remove(player.getName()); // sich aus der
																// pending list
																// entfernen
							pending.remove(friede_with); // den partner aus der
															// pending list entfernen
							Bukkit.getScheduler().cancelTask(offerTasks.remove(friede_with));
						} else {
							player.sendMessage(Main.PLUGIN_NAME + "§bNobody has sent you a peace offer");
						}
					} else if (args[0].equalsIgnoreCase("list")) {
						player.sendMessage(Main.PLUGIN_NAME + "§bYou have peace with the following players: §6"
								+ getFriedeOfPlayer(player.getName()));
					} else {
						// Any other single argument is taken as a player name. Bukkit.getPlayer
						// only finds online players, so an offline name leads to the not-online
						// message.
						Player target = Bukkit.getPlayer(args[0]);
						if (target != null) {
							if (target != player) {
								// Both checks use the pending map, so neither a player waiting on
								// their own offer nor a player already named as someone's target
								// can start a new one.
								if (pending.containsKey(player.getName()))
									// hat schon ein angebot offen
									player.sendMessage(Main.PLUGIN_NAME
											+ "§bYou have already sent a player a peace request");
								else if (pending.containsKey(target.getName()))
									// the target is already in an open offer
									player.sendMessage(Main.PLUGIN_NAME + "§6" + target.getName()
											+ " §bhas already an open peace request");
								else {
									if (!haveFriede(player.getName(), target.getName()))
										// noch kein frieden, also das angebot
										// an den ziel spieler schicken
									{
										player.sendMessage(Main.PLUGIN_NAME + "§bYou have sent §6" + target.getName()
												+ " §ba peace offer");
										target.sendMessage(
												Main.PLUGIN_NAME + "§6" + player.getName() + " §boffers you peace");
										target.sendMessage(Main.PLUGIN_NAME + "§bAccept it with /peace accept");

										pending.put(player.getName(), target.getName());
										pending.put(target.getName(), player.getName());

										// The expiry is keyed by the sender, which is the key the
										// accept branch looks up in offerTasks to tell the sender
										// from the target.
										removeAfterTime(COOLDOWN, player.getName());
									} else {
										player.sendMessage(Main.PLUGIN_NAME + "§bYou two have already peace");
									}
								}
							} else {
								player.sendMessage(Main.PLUGIN_NAME + "§bYou have made successfully peace with your self :P");
							}
						} else {
							player.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
						}
					}
				} else if (args.length == 2) {
					// Cancel works on the stored agreement and takes the partner by name, so it
					// also works while the partner is offline; the partner is only told if they
					// are online.
					if (args[0].equalsIgnoreCase("cancel")) {
						String to_remove = args[1];
						if (haveFriede(player.getName(), to_remove)) {
							friedeAufloesen(player.getName(), to_remove);
							player.sendMessage(Main.PLUGIN_NAME + "§bYou have canceled the peace with §6" + args[1]);
							Player target = Bukkit.getPlayer(to_remove);
							if (target != null) {
								target.sendMessage(
										Main.PLUGIN_NAME + "§6" + player.getName() + " §bcanceled the peace with you");
							}
						} else {
							player.sendMessage(Main.PLUGIN_NAME + "§bYou have with §6" + args[1] + " §bno peace");
						}
					} else {
						sendHelp(player);
					}
				} else {
					sendHelp(player);
				}
			} else {
				sender.sendMessage(CMD_ONLY_FOR_PLAYERS);
			}
		} else {
			sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
		}
		return true;
	}

	/**
	 * Shown for any argument count other than one or two, and for a two-argument call whose first
	 * word is not cancel.
	 */
	private void sendHelp(CommandSender p) {
		p.sendMessage(Main.PLUGIN_NAME + "§b/peace (player)");
		p.sendMessage(Main.PLUGIN_NAME + "§b/peace  cancel (player)");
		p.sendMessage(Main.PLUGIN_NAME + "§b/peace  list");
	}

	/*
	 * Entfernt das offene angebot des spielers und den eintrag des empfaengers
	 * nach ablauf der zeit
	 */
	@SuppressWarnings("deprecation")
	private void removeAfterTime(int cooldown, final String player) {
		// scheduleSyncDelayedTask returns the task id kept in offerTasks. The delay is in ticks at
		// 20 per second, so a cooldown of 30 gives 600 ticks.
		offerTasks.put(player, Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

			@Override
			public void run() {
				// The task drops its own entry first, so after expiry the sender no longer counts
				// as holding an open offer.
				offerTasks.remove(player);
				if (pending.containsKey(player)) {
					String target = pending.get(player);
					Player p = Bukkit.getPlayer(player);
					if (p != null)
						p.sendMessage(Main.PLUGIN_NAME + "§6" + pending.get(player) + " §bhas not answered your peace request");
					pending.remove(player);
					// The target's entry is removed only while it still points back at this
					// sender, so an entry naming someone else is left alone.
					if (target != null && player.equals(pending.get(target)))
						pending.remove(target);
				}
			}
		}, cooldown * 20));
	}

	/**
	 * Both stored lists are checked, so peace counts even if only one side's list holds the other
	 * name. Names are compared exactly, including case.
	 */
	public boolean haveFriede(String player1, String player2) {
		List<String> pl1_list = getFriedeOfPlayer(player1);
		List<String> pl2_list = getFriedeOfPlayer(player2);

		if (pl1_list.contains(player2))
			return true;

		if (pl2_list.contains(player1))
			return true;

		return false;
	}

	/**
	 * List.remove drops one matching entry from each list. Both lists are written back and saved
	 * together, and a failed save is only printed, so the change stays in memory.
	 */
	public void friedeAufloesen(String player1, String player2) {
		List<String> pl1_list = getFriedeOfPlayer(player1);
		List<String> pl2_list = getFriedeOfPlayer(player2);

		pl1_list.remove(player2);
		pl2_list.remove(player1);

		cfg.set(player1, pl1_list);
		cfg.set(player2, pl2_list);

		try {
			cfg.save(peaceFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends each name to the other's list without checking for an existing entry. Its only
	 * caller in this class is the accept branch, and an offer is sent only when haveFriede was
	 * false.
	 */
	public void friede(String player1, String player2) {
		List<String> pl1_list = getFriedeOfPlayer(player1);
		List<String> pl2_list = getFriedeOfPlayer(player2);

		pl1_list.add(player2);
		pl2_list.add(player1);

		cfg.set(player1, pl1_list);
		cfg.set(player2, pl2_list);

		try {
			cfg.save(peaceFile);

			Player p1 = Bukkit.getPlayer(player1);
			Player p2 = Bukkit.getPlayer(player2);
			// The confirmations follow the save inside the try, so a failed save sends none. Both
			// players must be online for either message to go out.
			if (p1 != null && p2 != null) {
				p1.sendMessage(Main.PLUGIN_NAME + "§bYou have peace with §6" + p2.getName());
				p2.sendMessage(Main.PLUGIN_NAME + "§bYou have peace with §6" + p1.getName());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public List<String> getFriedeOfPlayer(String player) {
		// Gives the list stored under the player's name, or a new empty list for a name with no
		// entry. Callers can therefore add, remove or search without a null check.
		List<String> friede_list = (List<String>) cfg.getList(player);
		if (friede_list == null) {
			return new ArrayList<String>();
		}
		return friede_list;
	}

	/**
	 * Creates an empty peace.yml when none exists. A failure is only printed, and loading goes on.
	 */
	private void checkFile() {
		if (!peaceFile.exists()) {
			try {
				peaceFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@EventHandler
	public void onEntityDamage(EntityDamageByEntityEvent event) {
		if (event.getEntity() instanceof Player) {
			Player damaged = (Player) event.getEntity();
			if (event.getDamager() instanceof Player) {
				Player damager = (Player) event.getDamager();
				if (haveFriede(damaged.getName(), damager.getName())) {
					damager.sendMessage(CANNOT_ATTACK_FRIEDE);
					event.setCancelled(true);
				}
			} else if (event.getDamager() instanceof Arrow) {
				Arrow arrow = (Arrow) event.getDamager();
				if (arrow.getShooter() instanceof Player) {
					Player shooter = (Player) arrow.getShooter();
					if (haveFriede(damaged.getName(), shooter.getName())) {
						shooter.sendMessage(CANNOT_ATTACK_FRIEDE);
						event.setCancelled(true);
					}
				}
			}
		}
	}
}
