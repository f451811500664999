package com.teldeno.mcguicontrol.listeners;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Keeps the last 30 chat lines; the oldest one is dropped first.
 */
public class ChatListener implements Listener {

	private List<String> list;
	private static final int MAX_MESSAGES = 30;
	
	public ChatListener() {
		list = new ArrayList<String>();
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		if(list.size()>=MAX_MESSAGES){
			list.remove(0);
		} 
		list.add(e.getPlayer().getName() + ": " + e.getMessage());
	}
	
	public List<String> getLastMessages(){
		// Returns the live list, not a copy, so callers see and can change the stored messages.
		return list;
	}
	
	
}
