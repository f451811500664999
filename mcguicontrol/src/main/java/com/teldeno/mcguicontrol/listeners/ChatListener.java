package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Keeps the last MAX_MESSAGES chat lines. Events arrive on async chat threads, so the list is only
 * used while holding this listener's lock, and readers get a copy.
 */
public class ChatListener implements Listener {

    private List<String> lastMessages = new ArrayList<>();
    private static final int MAX_MESSAGES = 30;

    public ChatListener() {
        Utils.printMessage("Chat Manager started");
    }

    @EventHandler
    public synchronized void onChat(AsyncPlayerChatEvent event) {
        // Removes the oldest message first, so the size stays at 30.
        if(lastMessages.size() >= MAX_MESSAGES) {
            lastMessages.remove(0);
        }

        String entry = event.getPlayer().getName() + ": " + event.getMessage();
        // Removes colour-code characters, and semicolons too, because they act as field separators
        // when the messages are sent on.
        entry = entry.replaceAll("§", "");
        entry = entry.replaceAll("&", "");

        lastMessages.add(entry.replaceAll(";", ""));
    }

    public synchronized List<String> getLastMessages() {
        return new ArrayList<>(lastMessages);
    }
}
