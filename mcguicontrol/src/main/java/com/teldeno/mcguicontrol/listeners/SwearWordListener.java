/*
 * Loads words from swearwords.txt, one per line, into a set that can be edited at runtime, and
 * checkWord tests chat text against that set. The chat handler passes each message to checkWord.
 * Changes made through addSwearWord, removeSwearWord and clearSet stay in memory only.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class SwearWordListener implements Listener
{
	Main plugin;
	
	private File swear_file, stats_file;
	
	Set<String> swearWords = new HashSet<String>();
	
	public SwearWordListener(Main plugin)
	{
		this.plugin = plugin;
		swear_file = new File(Main.dir, "swearwords.txt");
		stats_file = new File(Main.dir, "stats.yml");
		
		// The file is read only when the call returns false.
		if (!Utils.createFileIfDoesntExist(swear_file))
		{
			readFile(swear_file);
			System.out.println("        [+] Read the " + this.swear_file.getName());
		}
		
		Utils.printMessage("SwearWordListener started");
	}
	
	private void readFile(File file)
	{
		try
		{
			Scanner sc = new Scanner(file);
			
			while (sc.hasNextLine())
			{
				// Each whole line becomes one entry, so a blank line adds "", which is contained
				// in every message longer than three characters.
				swearWords.add(sc.nextLine());
			}
			sc.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the live set, so changes made through it affect later checks.
	 */
	public Set<String> getSwearWordList()
	{
		return swearWords;
	}
	
	public boolean addSwearWord(String word)
	{
		return swearWords.add(word);
	}
	
	public void clearSet()
	{
		this.swearWords.clear();
	}
	
	public boolean removeSwearWord(String word)
	{
		return this.swearWords.remove(word);
	}
	
	public boolean checkWord(String message)
	{
		// Matching ignores case. A message of four or more characters matches if it contains any
		// word, so "badge" matches "bad". A shorter message must equal a word exactly, so "ba"
		// does not match "bad".
		if (message.length() > 3)
		{
			for (String sWord : swearWords)
			{
				if (message.toLowerCase().contains(sWord.toLowerCase()))
				{
					return true;
				}
			}
		}
		else
		{
			for (String sWord : swearWords)
			{
				if (message.toLowerCase().equals(sWord.toLowerCase()))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	@EventHandler
	public void onAsyncChat(AsyncPlayerChatEvent event)
	{
		event.getPlayer();
		String message = event.getMessage();
		
		if (checkWord(message))
		{
			
		}
	}
	
	public void incrementSwearedStats(String player)
	{
		// Reads stats.yml afresh on each call.
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(stats_file);
		
		if (cfg.get(player + ".swearedtimes") == null)
		{
			
		}
	}
}
