/*
 * Holds the plugin reference and, on construction, makes sure permConfiguration.yml exists in the
 * data folder, creating it and passing it to printDefaultConfig only when it is absent.
 */
package com.teldeno.mcguicontrol.main;

import com.teldeno.mcguicontrol.utils.Utils;

import java.io.File;

public class PermissionsControl {

    private final Main plugin;
    private final File PERM_FILE;

    public PermissionsControl(Main main) {
        this.plugin = main;
        this.PERM_FILE = new File(main.getDataFolder(), "permConfiguration.yml");
        if(!PERM_FILE.exists()) {
            Utils.createFileIfDoesntExist(PERM_FILE);

            printDefaultConfig(PERM_FILE);
        }
    }

    private void printDefaultConfig(File perm_file) {
    }

}
