/*
 * Tracks each player's playtime. When PlayerDataDAO is connected it uses the database; otherwise
 * it uses playerTimes.yml keyed by player name. sessionStarts holds the millisecond each player's
 * current session began. On quit, or through addTimeAll, the time elapsed since that start is
 * added to the stored total, and in database mode the last-seen date and logout location are saved
 * as well. dao and cfg are static so the static getters can read them, and they hold whatever the
 * latest construction set.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.mysql.playerData.PlayerData;
import com.teldeno.mcguicontrol.mysql.playerData.PlayerDataDAO;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerDataListener implements Listener
{
	private Main plugin;
	private static PlayerDataDAO dao;
	/**
	 * Keyed by name rather than UUID; an entry is overwritten on the next join and never removed.
	 */
	public static Map<String, Long> sessionStarts = new HashMap<String, Long>();

	private File file;

	private static FileConfiguration cfg;

	public PlayerDataListener(Main plugin)
	{
		this.plugin = plugin;
		dao = plugin.getPlayerDataDAO();

		// The connection is checked once, and the file and config are set up only for local mode.
		if (!(dao.isConnected()))
		{
			file = new File(Main.dir, "playerTimes.yml");
			// If the file does not exist yet, this yields an empty config.
			cfg = YamlConfiguration.loadConfiguration(file);

			if (!file.exists())
			{
				try
				{
					file.createNewFile();
					Utils.printMessage("playerTimes.yml created");
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}

			// Players already online when local mode starts get a start time now, so addTimeLocal
			// finds an entry for them.
			for (Player player : Bukkit.getOnlinePlayers())
			{
				sessionStarts.put(player.getName(), System.currentTimeMillis());
			}
			Utils.printMessage("TimeStatistics are saved local");
		}
		else
		{
			Utils.printMessage("TimeStatisitcs are saved in the Database");
		}
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();

		sessionStarts.put(event.getPlayer().getName(), System.currentTimeMillis());

		if (dao.isConnected())
		{
			try
			{
				// A new row starts with all counters at zero; an existing row is left unchanged on
				// join.
				if (!dao.doesPlayerDataExist(player.getUniqueId()))
				{
					dao.updatePlayerData(new PlayerData(player.getUniqueId(), player.getName(), new Date(System.currentTimeMillis()), player.getLocation(), 0, 0, 0, 0));
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}

	@EventHandler
	public void onLeave(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		if (dao.isConnected())
		{
			try
			{
				updateTime(player);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			addTimeLocal(player);
		}
	}

	private void updateTime(Player player) throws SQLException
	{
		if (dao.doesPlayerDataExist(player.getUniqueId()))
		{
			PlayerData data = dao.getPlayerData(player.getUniqueId());
			data.setLast_seen(new Date(System.currentTimeMillis()));
			data.setLogout_location(player.getLocation());
			// Without a start time, the last-seen date and location are still updated but no time
			// is added.
			if (sessionStarts.containsKey(player.getName()))
			{
				// For example, a stored total of 3,600,000 with a session that started 600,000 ms
				// ago is saved as 4,200,000.
				data.setTotalPlaytime(data.getTotalPlaytime() + (System.currentTimeMillis() - sessionStarts.get(player.getName())));
			}

			dao.updatePlayerData(data);
		}
	}

	private void addTimeLocal(Player player)
	{
		long total = 0;

		if (cfg.get(player.getName()) != null)
		{
			total = cfg.getLong(player.getName());
		}

		// For example, a stored 1,000 plus a 5,000 ms session gives 6,000.
		total += System.currentTimeMillis() - sessionStarts.get(player.getName());

		cfg.set(player.getName(), total);

		try
		{
			// The file is written on every call, once per player.
			cfg.save(file);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static long getTotalTimeOfPlayer(String player)
	{
		if (dao.isConnected())
		{
			// The row is keyed by UUID; getOfflinePlayer also finds a player who is not online, as
			// the local file finds any name. -1 is returned only on SQL errors.
			UUID uuid = Bukkit.getOfflinePlayer(player).getUniqueId();

			try
			{
				return dao.getPlayerData(uuid).getTotalPlaytime();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				return -1;
			}
		}
		else
		{
			return (cfg.getLong(player));
		}
	}

	public static long getOnlineSinceOfTime(String player)
	{
		// Returns the milliseconds since this player's current session started.
		return System.currentTimeMillis() - sessionStarts.get(player);
	}

	public void addTimeAll()
	{
		// The connection state is read once for the whole loop.
		boolean connected = dao.isConnected();
		for (Player player : Bukkit.getOnlinePlayers())
		{
			if (connected)
			{
				try
				{
					updateTime(player);
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				addTimeLocal(player);
			}
		}
	}
}
