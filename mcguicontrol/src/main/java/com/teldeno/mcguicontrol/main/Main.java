/*
 * Builds and wires every module when the plugin is enabled, and saves and closes them when it is
 * disabled. onEnable loads the configuration first, since the HTTP port, message prefix, database
 * choice and most optional listeners come from it. It then opens ban and player-data storage,
 * creates managers and listeners, and finally starts an embedded HTTP server whose handler serves
 * requests under one path. Most modules receive this plugin and reach each other through its
 * getters, so several getters return null when the related feature is off or its setup failed.
 * onDisable writes state to files, unregisters listeners, stops the HTTP server and disconnects
 * both databases.
 */
package com.teldeno.mcguicontrol.main;

import com.teldeno.mcguicontrol.commands.CommandArrowTrail;
import com.teldeno.mcguicontrol.commands.CommandManager;
import com.teldeno.mcguicontrol.commands.MCGuiControlCommand;
import com.teldeno.mcguicontrol.commands.additional.CommandParticle;
import com.teldeno.mcguicontrol.commands.additional.weapons.AirGunListener;
import com.teldeno.mcguicontrol.commands.additional.weapons.DamageListener;
import com.teldeno.mcguicontrol.commands.additional.weapons.ExplodeListener;
import com.teldeno.mcguicontrol.commands.additional.weapons.ShotGun;
import com.teldeno.mcguicontrol.commands.additional.weapons.Sniper;
import com.teldeno.mcguicontrol.commands.additional.weapons.TeleportSword;
import com.teldeno.mcguicontrol.listeners.ArrowParticle;
import com.teldeno.mcguicontrol.listeners.BlockAllCommandsListener;
import com.teldeno.mcguicontrol.listeners.BlockedCommandListener;
import com.teldeno.mcguicontrol.listeners.ChatListener;
import com.teldeno.mcguicontrol.listeners.CombatLogListener;
import com.teldeno.mcguicontrol.listeners.CommandLogListener;
import com.teldeno.mcguicontrol.listeners.CustodyListener;
import com.teldeno.mcguicontrol.listeners.CustomMobManager;
import com.teldeno.mcguicontrol.listeners.ForbiddenEnchantmentListener;
import com.teldeno.mcguicontrol.listeners.JoinLeaveListener;
import com.teldeno.mcguicontrol.listeners.MOTDListener;
import com.teldeno.mcguicontrol.listeners.PlayerDataListener;
import com.teldeno.mcguicontrol.listeners.SwearWordListener;
import com.teldeno.mcguicontrol.listeners.worldSettings.WorldChatListener;
import com.teldeno.mcguicontrol.listeners.worldSettings.WorldSettingsListener;
import com.teldeno.mcguicontrol.mysql.ban.BanFileDAO;
import com.teldeno.mcguicontrol.mysql.ban.BanIDAO;
import com.teldeno.mcguicontrol.mysql.ban.BanMYSQLDAO;
import com.teldeno.mcguicontrol.mysql.playerData.MYSQLPlayerDataDAO;
import com.teldeno.mcguicontrol.mysql.playerData.PlayerDataDAO;
import com.teldeno.mcguicontrol.scheduler.AFKScheduler;
import com.teldeno.mcguicontrol.scheduler.Broadcaster;
import com.teldeno.mcguicontrol.scheduler.DBPinger;
import com.teldeno.mcguicontrol.scheduler.Statistics;
import com.teldeno.mcguicontrol.utils.ConfigManager;
import com.teldeno.mcguicontrol.utils.ServerLogReader;
import com.teldeno.mcguicontrol.utils.Utils;
import com.teldeno.mcguicontrol.utils.WarpManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.sql.SQLException;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private HttpServer server;
	public static File dir;
	public PluginManager pm = Bukkit.getPluginManager();
	@SuppressWarnings("unused")
	public ConfigManager configManager;
	public ServerLogReader serverLogReader;
	/**
	 * This default is shown until onEnable replaces it with the prefix from the configuration.
	 */
	public static String PLUGIN_NAME = "§e[§bMCControl§e]";
	@SuppressWarnings("unused")
	private PlayerDataListener dataListener;
	private BlockAllCommandsListener blockAllCommandsListener;
	public GroupManager groupManager;
	public CustodyListener custodyListener;
	private BlockedCommandListener blockedCommandListener;
	private BackupManager backupManager;
	@SuppressWarnings("unused")
	private WorldSettingsListener worldSettingsListener;
	@SuppressWarnings("unused")
	private Broadcaster broadcaster;
	private ChatListener chatListener;
	private PermissionsControl permissionsControl;
	private BanIDAO banDAO;
	private PlayerDataDAO playerDataDAO;
	/**
	 * Read from the configuration in onEnable before the HTTP server is bound to it.
	 */
	private int PORT;
	private Server server_handler;
	private WarpManager warpManager;
	private CustomMobManager customMobManager;
	private CommandManager commandManager;
	private DamageListener damageListener;
	private ArrowParticle arrowParticle;

	public void onEnable() {
		System.out.println("---------------------------------------");
		// Resolved against the server's working directory rather than taken from getDataFolder.
		dir = new File("plugins//" + this.getDescription().getName());
		if (!dir.exists()) {
			Utils.printMessage("Directory " + this.getDescription().getName()
					+ " created");
			dir.mkdir();
		}

		// Must come first, because the port, prefix, database settings and listener switches read
		// below all come from it.
		configManager = new ConfigManager(this);
		Utils.printMessage("ConfigManager loaded");
		PORT = configManager.getPort();
		PLUGIN_NAME = configManager.getPrefix();

		permissionsControl = new PermissionsControl(this);
		Utils.printMessage("InternalPermissionscontrol loaded");

		serverLogReader = new ServerLogReader();
		// Stays null when no plugin named GroupManager is loaded; here only the log message
		// depends on it.
		groupManager = (GroupManager) Bukkit.getPluginManager().getPlugin(
				"GroupManager");
		if (groupManager != null) {
			Utils.printMessage("hooked into GroupManager");
		}

		try {
			// If any of the three settings still equals its placeholder value, no database counts
			// as configured and bans are kept in a local file.
			if (configManager.getDBUsername().equals("USERNAME")
					|| configManager.getDBHost().equals("HOST")
					|| configManager.getDBName().equals("DBNAME")) {
				// still using the default configuration
				banDAO = new BanFileDAO(this);
				Utils.printMessage("Using LocalFile for Bans");
			} else {
				banDAO = new BanMYSQLDAO(configManager.getDBUsername(),
						configManager.getDBPassword(),
						configManager.getDBName(), configManager.getDBHost(),
						configManager.getDBPort());
				// If connect returns without an exception but isConnected is false, the MySQL DAO
				// is kept and no tables are created.
				banDAO.connect();
				if (banDAO.isConnected()) {
					Utils.printMessage("Connected to the Ban Database");
					banDAO.createBanTables();
				}
			}
		} catch (SQLException e) {
			// Any SQLException while connecting or creating tables switches bans to file storage.
			banDAO = new BanFileDAO(this);
		}

		try {
			// Player data has no file fallback and is tried even with placeholder settings; an
			// SQLException is swallowed, and later code checks isConnected, for example before
			// starting Statistics.
			playerDataDAO = new MYSQLPlayerDataDAO(configManager.getDBHost(), configManager.getDBUsername(), configManager.getDBPassword(), configManager.getDBName());
			playerDataDAO.connect();
			if (playerDataDAO.isConnected()) {
				playerDataDAO.createTables();
				Utils.printMessage("You are connected to the PlayerData DB");
			}
		} catch (SQLException e) {
			// an error occured whilst connecting to the database most likely
		
		}


		// The warp commands take the WarpManager and /pistol the DamageListener when they are
		// built, so both come before the command manager.
		warpManager = new WarpManager(this);
		Utils.printMessage("WarpManager Module loaded");
		damageListener = new DamageListener();
		pm.registerEvents(damageListener, this);
		commandManager = new CommandManager(this);
		Utils.printMessage("Command Manager loaded");

		pm.registerEvents(new JoinLeaveListener(this), this);
		// Constructing the BackupManager also queues its next timed backup when an interval is
		// configured.
		backupManager = new BackupManager(this);
		Utils.printMessage("Backup Module loaded");

		custodyListener = new CustodyListener(this);
		// Custody data is loaded whatever the listeners.custody switch says; that switch only
		// decides in registerListeners whether the listener is registered.
		custodyListener.loadCustodyFromFile();
		// Created here, but registered and loaded inside registerListeners.
		blockedCommandListener = new BlockedCommandListener(this);
		blockAllCommandsListener = new BlockAllCommandsListener(this);
		Utils.printMessage("BlockedCommands Module loaded");
		new AFKScheduler(this);
		getCommand("guicontrol").setExecutor(new MCGuiControlCommand(this));

		new DBPinger(this).start();

		registerChatListener();
		registerListeners();

		try {
			// Backlog 0 lets the system pick its default, and a null executor makes requests run
			// on the thread that start() creates. If creation fails, for example because the port
			// is taken, the trace is printed, server and server_handler stay null, and the plugin
			// runs without HTTP access.
			server = HttpServer.create(new InetSocketAddress(PORT), 0);
			server_handler = new Server(this);
			server.createContext("/MCGUIControlPlugin", server_handler);
			server.setExecutor(null);
			server.start();
			Utils.printMessage("Server started");
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		printEnableMessage();
	}

	@SuppressWarnings("unused")
	private void registerCombatLogListener() {
		CombatLogListener listener = new CombatLogListener(this);
		pm.registerEvents(listener, this);
	}

	private void registerChatListener() {
		chatListener = new ChatListener();
		pm.registerEvents(chatListener, this);
	}

	private void registerListeners() {
		if (configManager.getBoolean("listeners.swearwordlistener")) {
			SwearWordListener swearWordListener = new SwearWordListener(this);
			pm.registerEvents(swearWordListener, this);
		}
		if (configManager.getBoolean("listeners.commandlog")) {
			pm.registerEvents(new CommandLogListener(this), this);
		}
		if (blockedCommandListener != null) {
			pm.registerEvents(blockedCommandListener, this);
			blockedCommandListener.load();
			Utils.printMessage("BlockedCommands");
		}
		if (configManager.getBoolean("listeners.onlinetime")) {
			// dataListener stays null when online-time tracking is off; the call on it in
			// onDisable then throws and is caught.
			dataListener = new PlayerDataListener(this);
			pm.registerEvents(dataListener, this);
		}

		if (configManager.getBoolean("listeners.MOTD")) {
			pm.registerEvents(new MOTDListener(this), this);
		}
		// Always created, because onDisable calls saveList on it without a null check.
		customMobManager = new CustomMobManager(this);
		pm.registerEvents(customMobManager, this);

		worldSettingsListener = new WorldSettingsListener(this);
		pm.registerEvents(worldSettingsListener, this);
		registerCombatLogListener();
		pm.registerEvents(new WorldChatListener(this), this);
		if (configManager.getBoolean("listeners.custody")) {
			startCustodyListeners();
		}
		ForbiddenEnchantmentListener forbiddenEnchantmentListener = new ForbiddenEnchantmentListener();
		ConfigurationSection forbidden = configManager.getForbiddenEnchantments();
		// Each key of the section is an enchantment name, and its integer value is passed along
		// with it; getByName returns null for a name Bukkit does not know.
		for (String name : forbidden.getKeys(false)) {
			forbiddenEnchantmentListener.forbidEnchantment(Enchantment.getByName(name), forbidden.getInt(name));
		}
		pm.registerEvents(forbiddenEnchantmentListener, this);
		pm.registerEvents(new ExplodeListener(this), this);
		pm.registerEvents(new AirGunListener(), this);
		pm.registerEvents(new ShotGun(), this);
		pm.registerEvents(new Sniper(), this);
		pm.registerEvents(new TeleportSword(), this);

		// Broadcaster and arrow particles are built only when enabled, so getBroadcaster and
		// getArrowParticle return null otherwise.
		if (configManager.getBoolean("listeners.broadcaster")) {
			broadcaster = new Broadcaster(this);
		}
		if (configManager.isArrowParticleEffects()) {
			// ArrowParticle starts its task when it is built; /arrowtrail switches a player's
			// trail in it.
			arrowParticle = new ArrowParticle(this);
			CommandArrowTrail arrowTrail = new CommandArrowTrail(this);
			getCommand("arrowtrail").setExecutor(arrowTrail);
			pm.registerEvents(arrowTrail, this);
		}
		// Statistics depends on the player-data database, so it starts only when that connection
		// succeeded.
		if (playerDataDAO.isConnected()) {
			new Statistics(this);
		}
	}

	public void onDisable() {
		try {
			dataListener.addTimeAll();
		} catch (Exception e) {
		}  // may throw an exception if the owner did not activate it
		
		if (blockedCommandListener != null) {
			blockedCommandListener.writeToFile();
		}

		// The custody file is rewritten only when entries remain in memory.
		if (custodyListener != null && !custodyListener.isCustodyMapEmpty()) {
			custodyListener.writeToCustodyFile();
		}

		// Removes every listener of this plugin, custody and chat included, before the remaining
		// state is saved.
		HandlerList.unregisterAll(this);
		if (server != null) {
			// Waits up to one second for running exchanges to finish before closing.
			server.stop(1);
		}
		WorldChatListener.saveChatSettings();
		customMobManager.saveList();
		// Each DAO is closed in its own try, so a failure on the ban connection still lets the
		// player-data connection close.
		try {
			banDAO.disconnect();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			playerDataDAO.disconnect();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void printEnableMessage() {
		System.out.println("        Name: " + this.getDescription().getName());
		System.out.println("        Version: "
				+ this.getDescription().getVersion());
		System.out.println("        Author: "
				+ this.getDescription().getAuthors());
		System.out.println("---------------------------------------");
	}

	public BlockedCommandListener getBlockedCommandListener() {
		return blockedCommandListener;
	}

	public void stopCustodyListeners() {
		// Only unregisters the listener; custody data stays in memory and startCustodyListeners
		// can register it again.
		HandlerList.unregisterAll(custodyListener);
	}

	public void startCustodyListeners() {
		getServer().getPluginManager().registerEvents(custodyListener, this);
	}

	public void blockAllCommands() {
		blockAllCommandsListener.blockAllCommands();
	}

	public void stopBlockingAllCommands() {
		blockAllCommandsListener.stopBlockingAllCommands();
	}

	public boolean isBlockingAllCommands() {
		return blockAllCommandsListener.isBlockingAllCommands();
	}

	public BackupManager getBackupManager() {
		return backupManager;
	}

	public WorldSettingsListener getWorldSettingsListener() {
		return worldSettingsListener;
	}

	public Broadcaster getBroadcaster() {
		return broadcaster;
	}

	public ChatListener getChatListener() {
		return chatListener;
	}

	public PermissionsControl getPermissionsControl() {
		return permissionsControl;
	}

	/**
	 * Null if creating the HTTP server threw; PermissionsControl adds newly generated access codes
	 * through it.
	 */
	public Server getServer_handler() {
		return server_handler;
	}

	public WarpManager getWarpManager() {
		return warpManager;
	}

	public BanIDAO getBanDAO() {
		return banDAO;
	}
	
	public PlayerDataDAO getPlayerDataDAO() {
		return playerDataDAO;
	}

	public CustomMobManager getCustomMobManager() {
		return customMobManager;
	}

	public CommandManager getCommandManager() {
		return commandManager;
	}

	public DamageListener getDamageListener() {
		return damageListener;
	}

	public ArrowParticle getArrowParticle() {
		return arrowParticle;
	}

	/**
	 * Turns off the walking particle effect of every player.
	 */
	public void stopWalkingParticleEffects() {
		((CommandParticle) commandManager.getCommand("particle")).stopEffects();
	}
}
