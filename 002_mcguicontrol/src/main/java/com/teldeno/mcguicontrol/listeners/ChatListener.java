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

	private List<String> lastMessages;
	private static final int MAX_MESSAGES = 30;
	
	public ChatListener() {
		lastMessages = new ArrayList<String>();
	}
	
	// Chat events arrive on several threads at once, so the list is only used under this
	// listener's lock.
	@EventHandler
	public synchronized void onChat(AsyncPlayerChatEvent e){
		if(lastMessages.size()>=MAX_MESSAGES){
			lastMessages.remove(0);
		} 
		lastMessages.add(e.getPlayer().getName() + ": " + e.getMessage());
	}
	
	public synchronized List<String> getLastMessages(){
		// Returns a copy, so callers never read the list while a chat event changes it.
		return new ArrayList<String>(lastMessages);
	}
	
	
}
