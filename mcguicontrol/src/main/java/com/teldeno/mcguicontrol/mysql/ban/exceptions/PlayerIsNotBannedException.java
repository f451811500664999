/*
 * Unchecked exception the MySQL ban store throws when removing a player who has no current ban.
 */
package com.teldeno.mcguicontrol.mysql.ban.exceptions;

public class PlayerIsNotBannedException extends RuntimeException {
    public PlayerIsNotBannedException() {
        super("The player is not banned");
    }

    public PlayerIsNotBannedException(String msg) {
        super(msg);
    }
}
