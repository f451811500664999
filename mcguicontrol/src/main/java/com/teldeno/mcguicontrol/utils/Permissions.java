/*
 * Permission node strings for warp commands, plus the shared message sent when a permission check
 * fails.
 */
package com.teldeno.mcguicontrol.utils;

public class Permissions {

    // warps
    public static final String SETWARP = "guicontrol.setwarp";
    public static final String DELWARP = "guicontrol.delwarp";

    public static String NO_PERMISSION_MESSAGE = "You have no permission for this command";

}
