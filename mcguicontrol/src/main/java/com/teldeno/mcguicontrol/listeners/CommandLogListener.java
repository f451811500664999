/*
 * Appends each command typed by an operator to a per-player file in a commandLog folder under the
 * plugin directory, one timestamped line per command. Commands from non-op players are not logged.
 */
package com.teldeno.mcguicontrol.listeners;

import com.teldeno.mcguicontrol.main.Main;
import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandLogListener implements Listener {

    private Main plugin;
    private File dir;
    /**
     * HH is the 24-hour clock, so morning and evening times differ.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss");

    public CommandLogListener(Main main) {
        this.plugin = main;

        dir = new File(Main.dir + "//commandLog");
        if(!dir.exists()) {
            Utils.printMessage(dir.getName() + " created");
            // mkdir creates only this last folder, so Main.dir must already exist.
            dir.mkdir();
        }
        Utils.printMessage("CommandLogger started");
    }

    @EventHandler
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        if(!event.getPlayer().isOp()) {
            return;
        }

        // Files are named after the player's current name, so a renamed player gets a new file.
        File file = new File(dir, event.getPlayer().getName() + ".yml");
        Utils.createFileIfDoesntExist(file);

        Date now = new Date(System.currentTimeMillis());

        try {
            // Passing true opens the file for appending, keeping earlier lines. Each line reads as
            // date - time | name | command, with the command's leading slash.
            PrintWriter pw = new PrintWriter(new FileOutputStream(file, true));
            pw.println(sdf.format(now)+ " | " + event.getPlayer().getName() + " | " + event.getMessage());

            pw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
