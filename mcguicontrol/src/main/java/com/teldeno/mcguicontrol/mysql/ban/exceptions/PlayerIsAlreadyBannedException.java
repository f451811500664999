package com.teldeno.mcguicontrol.mysql.ban.exceptions;

/**
 * This exception will be thrown when trying adding player to the ban tables that is already included
 */
public class PlayerIsAlreadyBannedException extends RuntimeException{

    public PlayerIsAlreadyBannedException() {
        super("The player is banned");
    }

    public PlayerIsAlreadyBannedException(String msg) {
        super(msg);
    }
}
