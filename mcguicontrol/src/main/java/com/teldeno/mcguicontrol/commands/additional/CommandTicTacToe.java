/*
 * Runs tic-tac-toe games between two online players inside a shared 27-slot chest view. A
 * challenge puts an entry in queue, keyed by the challenged player, and a scheduled task drops it
 * after 15 seconds. "/ttt accept" turns that entry into a GameData in active, keyed by the
 * accepting player, and opens the same inventory for both players. onClick then places moves on
 * the middle three columns, while GameData.checkWinner ends the game on a completed line or a full
 * board and switchTurn hands the move to the other player.
 */
package com.teldeno.mcguicontrol.commands.additional;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CommandTicTacToe extends GUICommand implements Listener{
	/**
	 * Maps a challenged player to the pending request, which names the challenger and the time it
	 * was sent.
	 */
	private Map<Player, QueueData> queue = new HashMap<>();
	/**
	 * Maps the accepting player to their running game; win and nobodyWon remove the entries under
	 * both players.
	 */
	private Map<Player, GameData> active = new HashMap<>();
	/**
	 * onClick recognises a board by this title, so every board shares it.
	 */
	private String TITLE = "§aTic Tac Toe Game";
	private Main plugin;
	
	public CommandTicTacToe(Main plugin) {
		super("tictactoe", plugin);
		this.plugin = plugin;
		addAlias("ttt");
		addAlias("tictac");
		addAlias("tactoe");
		
		startScheduler();
	}
	
	private void startScheduler() {
		// Drops game requests that were not accepted within 15 seconds
		Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				
				Player to_del = null;
				for(Map.Entry<Player, QueueData> entry :  queue.entrySet()) {
					QueueData data = entry.getValue();
					long request = data.getRequest();
					
					// Requests are stamped in milliseconds, so 15000 means 15 seconds; a request
					// sent at time t is dropped by the first run after t + 15000.
					if(request + 15000 < System.currentTimeMillis()) {
						to_del = entry.getKey();
						data.getEnemy().sendMessage(Main.PLUGIN_NAME + "§c" + to_del.getName() + 
								" §ehas not accepted");
					}
				}
				if(to_del != null) {
					queue.remove(to_del);
				}
			}
		}, 1L, 4L);
	}

	@Override
	public String getDescription() {
		return "Challenge a player to a tic tac toe game";
	}

	@Override
	public String getHelp() {
		return "/tictactoe (player)";
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender instanceof Player) {
			Player player = (Player) sender;
			if(sender.hasPermission(getPermission())) {
				if(args.length == 1) {
					// "accept" is checked before any player lookup, so a player whose name is
					// accept cannot be challenged.
					if(args[0].equalsIgnoreCase("accept")) {
						if(queue.containsKey(player)) {
							QueueData data = queue.get(player);
							Player target = data.getEnemy();
							player.sendMessage(Main.PLUGIN_NAME + "§eYou are now in a game with §c" + target.getName());
							target.sendMessage(Main.PLUGIN_NAME + "§eYou are now in a game with §c" + player.getName());
							// The board is not tied to any block or entity. Both players are shown
							// this same object, so a move made by one is seen by the other.
							Inventory inv = Bukkit.createInventory(null, 27, TITLE);
							
							ItemStack item = new ItemStack(Material.GLASS);
							// Slots 0-2, 9-11 and 18-20 and slots 6-8, 15-17 and 24-26 are filled
							// with glass, leaving columns 3 to 5 of each row as the nine playing
							// cells.
							fillLeftSide(inv, item);
							fillRightSide(inv, item);
							
							
							
							// Both players' queue entries are cleared, so neither keeps a pending
							// request once the game starts.
							queue.remove(player);
							queue.remove(target);
							// A game either player left unfinished is dropped, so it cannot take
							// their clicks in this one.
							active.values().removeIf(game -> game.getPlayer() == player || game.getEnemy() == player
									|| game.getPlayer() == target || game.getEnemy() == target);
							// The accepting player is stored as GameData's player and moves first
							// with anvils; the challenger is the enemy and places beds.
							active.put(player, new GameData(player, target, inv));
							
							player.openInventory(inv);
							target.openInventory(inv);
						}else {
							player.sendMessage(Main.PLUGIN_NAME);
						}
					}else {
						Player target = Bukkit.getPlayer(args[0]);
						if(target != null) {
							if(target == player) {
								sender.sendMessage(Main.PLUGIN_NAME + "§eYou cannot play against yourself");
							}else {
								// queue is keyed by the challenged player, so a request the sender
								// made is found by its value.
								if(queue.values().stream().anyMatch(data -> data.getEnemy() == player)) {
									sender.sendMessage(Main.PLUGIN_NAME + "§eYou have already sent a game request to a player");
								}else {
									// A target who already has a pending challenge from someone
									// else cannot receive a second one.
									if(queue.containsKey(target)) {
										sender.sendMessage(Main.PLUGIN_NAME + "§c" + target.getName() + " §eis already in queue");
									}else {
										target.sendMessage(Main.PLUGIN_NAME + "§c" + player.getName() + "§echallenged you for a game tictactoe");
										target.sendMessage(Main.PLUGIN_NAME + "§eEnter /ttt accept    to play");
										sender.sendMessage(Main.PLUGIN_NAME + "§eYou have challenged §c" + target.getName() + " §efor a game tictactoe");
										// The key is the target, so the accept branch can look up
										// the accepting player directly.
										queue.put(target, new QueueData(player, System.currentTimeMillis()));
									}
								}
							}
						}else {
							sender.sendMessage(Main.PLUGIN_NAME + notOnlineMessage(args[0]));
						}
					}
				}else {
					sender.sendMessage(Main.PLUGIN_NAME + getHelp());
				}
			}else {
				sender.sendMessage(Main.PLUGIN_NAME + NO_PERM);
			}
		}else {
			sender.sendMessage(Main.PLUGIN_NAME + CMD_ONLY_FOR_PLAYERS);
		}
		return true;
	}
	
	/**
	 * Slot numbers are row * 9 + column in the 9-wide, 3-row inventory; these are columns 6 to 8.
	 */
	private void fillRightSide(Inventory inv, ItemStack item) {
		inv.setItem(6, item);
		inv.setItem(7, item);
		inv.setItem(8, item);
		
		inv.setItem(15, item);
		inv.setItem(16, item);
		inv.setItem(17, item);
		
		inv.setItem(24, item);
		inv.setItem(25, item);
		inv.setItem(26, item);

	}
	
	private void fillLeftSide(Inventory inv, ItemStack item) {
		inv.setItem(0, item);
		inv.setItem(1, item);
		inv.setItem(2, item);
		
		inv.setItem(9, item);
		inv.setItem(10, item);
		inv.setItem(11, item);
		
		inv.setItem(18, item);
		inv.setItem(19, item);
		inv.setItem(20, item);
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent event) {
		// getClickedInventory is null for clicks outside any inventory, and those return below.
		Inventory inv = event.getClickedInventory();
		
		if(event.getWhoClicked() instanceof Player) {
			if(inv != null) {
				if(inv == event.getWhoClicked().getInventory()) {
					// A shift-click in a player's own inventory would move the item into an open
					// board.
					if(event.getInventory().getTitle().equals(TITLE)) {
						event.setCancelled(true);
					}
					return;
				}
			}else {
				return;
			}
			Player player = (Player) event.getWhoClicked();
			if(inv != null) {
				// Searches for the game the clicker belongs to; on the first match the event is
				// cancelled and the handler returns, so board contents change only through the
				// setItem call below.
				for(Map.Entry<Player, GameData> entry : active.entrySet()) {
					if(inv.getTitle().equals(TITLE)) {
						if(player == entry.getValue().getPlayer() || player == entry.getValue().getEnemy()) {
							GameData data = entry.getValue();
							// getSlot is the index within the clicked inventory, which here is the
							// board, so it addresses board cells directly.
							int slot = event.getSlot();
							ItemStack item = inv.getItem(slot);
							
							if(data.getCurrent_turn() == player) {
								// If it is his turn
								if(item != null && item.getType() != Material.AIR) {
									// There is already something where he clicked
									player.sendMessage(Main.PLUGIN_NAME + "§eClick on a free spot");
								}else {
									// The slot where he clicked is free
									inv.setItem(slot, new ItemStack(data.getTurn()));
									// checkWinner runs before switchTurn, so current_turn still
									// names the mover when win announces the winner.
									data.checkWinner();
									data.switchTurn();
								}
							}else {
								player.sendMessage(Main.PLUGIN_NAME + "§eIt is not your turn");
							}
							event.setCancelled(true);
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reuses QueueData's enemy field for the challenger; the request time is fixed at 0 because
	 * only queue entries are checked for expiry.
	 */
	private class GameData extends QueueData{
		private final Player player;
		private Inventory inv;
		/**
		 * ANVIL marks the first player's cells and BED marks the enemy's; switchTurn flips this
		 * value together with current_turn.
		 */
		private Material turn = Material.ANVIL;
		private Player current_turn;
		
		public GameData(Player player, Player enemy, Inventory inv) {
			super(enemy, 0l);
			this.inv = inv;
			this.player = player;
			this.current_turn = player;
		}
		
		/**
		 * After the first player places an anvil, turn becomes BED and current_turn becomes the
		 * enemy.
		 */
		public void switchTurn() {
			if(turn == Material.ANVIL) {
				turn = Material.BED;
				current_turn = getEnemy();
			}else {
				turn = Material.ANVIL;
				current_turn = player;
			}
			// Update the ArrowSign when turn has switched
			inv.setItem(16, Utils.createItem(Material.ARROW, "It is " + current_turn.getName() + "'s turn"));
		}

		public Player getCurrent_turn() {
			return current_turn;
		}

		public void setCurrent_turn(Player current_turn) {
			this.current_turn = current_turn;
		}

		public Inventory getInv() {
			return inv;
		}

		public Player getPlayer() {
			return player;
		}

		public Material getTurn() {
			return turn;
		}
		
		public boolean checkWinner() {
			// Rows start at slots 3, 12 and 21, and each row checks its start slot and the next
			// two, for example 12, 13 and 14 for the middle row.
			for(int i = 3; i <= 21; i += 9) {
				ItemStack one = inv.getItem(i);
				ItemStack two = inv.getItem(i + 1);
				ItemStack three = inv.getItem(i + 2);
				
				// Empty cells are null, so a line counts only when all three cells hold items of
				// the same type.
				if(one != null && two != null && three != null) {
					if(one.getType() == two.getType() && two.getType() == three.getType()) {
						win();
						return true;
					}
				}
			}
			
			// Columns start at slots 3, 4 and 5 in the top row and add 9 and 18 for the rows
			// below, for example 4, 13 and 22.
			for(int i = 3; i <= 5; i++) {
				ItemStack one = inv.getItem(i);
				ItemStack two = inv.getItem(i+9);
				ItemStack three = inv.getItem(i+18);
				if(one != null && two != null && three != null) {
					if(one.getType() == two.getType() &&
							two.getType() == three.getType()) {
						win();
						return true;
					}
				}
			}
			
			// Diagonal from the top left: slots 3, 13 and 23.
			ItemStack one = inv.getItem(3);
			ItemStack two = inv.getItem(13);
			ItemStack three = inv.getItem(23);
			if(one != null && two != null && three != null) {
				if(one.getType() == two.getType() &&
					two.getType() == three.getType()) {
					win();
					return true;
				}
			}
			
			// The other diagonal: slots 5, 13 and 21.
			ItemStack one1 = inv.getItem(5);
			ItemStack two1 = inv.getItem(13);
			ItemStack three1 = inv.getItem(21);
			if(one1 != null && two1 != null && three1 != null) {
				if(one1.getType() == two1.getType() &&
					two1.getType() == three1.getType()) {
					win();
					return true;
				}
			}
			
			// If nobody has won check if there are any free slots
			boolean hasFreeSlot = false;
			// Scans all 27 slots, but the side columns hold glass or the arrow, so in effect only
			// the nine playing cells decide a draw.
			for(int i = 0; i < inv.getSize(); i++) {
				if(inv.getItem(i) == null) {
					// There is a free spot
					hasFreeSlot = true;
					break;
				}
			}
			if(!hasFreeSlot) {
				nobodyWon();
			}
			
			// Returns true only when a line was found; a draw also returns false.
			return false;
		}
		
		private void win() {
			player.sendMessage("§b[TicTacToe]§c" + current_turn.getName() + " §ehas won the game");
			getEnemy().sendMessage("§b[TicTacToe]§c" + current_turn.getName() + " §ehas won the game");
			// Removing under both players clears the map whichever of them the game is keyed by.
			active.remove(player);
			active.remove(getEnemy());
			player.closeInventory();
			getEnemy().closeInventory();
		}
		
		private void nobodyWon() {
			player.sendMessage("§b[TicTacToe]§eNobody won the game. You are not nobody");
			getEnemy().sendMessage("§b[TicTacToe]§e Nobody won the game. You are not nobody");
			active.remove(player);
			active.remove(getEnemy());
			player.closeInventory();
			getEnemy().closeInventory();
		}
	}
	
	/**
	 * Holds an opponent and a request timestamp; in queue, enemy is the challenger.
	 */
	private class QueueData {
		private Player enemy;
		private long request;
		
		public QueueData(Player enemy, long request) {
			this.enemy = enemy;
			this.request = request;
		}
		
		
		public Player getEnemy() {
			return enemy;
		}
		public void setEnemy(Player enemy) {
			this.enemy = enemy;
		}
		public long getRequest() {
			return request;
		}
		public void setRequest(long request) {
			this.request = request;
		}
	}
}
