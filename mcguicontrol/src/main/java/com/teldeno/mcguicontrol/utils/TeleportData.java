/*
 * Mutable holder that pairs a teleport's destination and origin locations with a time value and
 * the message to show, exposed through plain getters and setters with no checks.
 */
package com.teldeno.mcguicontrol.utils;

import org.bukkit.Location;

public class TeleportData {

    private Location to_location;
    private Location fromLocation;
    /**
     * A boxed Long, so it may be null. Unboxing a null result of getTime into a long throws
     * NullPointerException.
     */
    private Long time;
    private String teleport_message;

    public TeleportData(Location to_location, Location fromLocation, Long time, String teleport_message) {
        this.to_location = to_location;
        this.fromLocation = fromLocation;
        this.time = time;
        this.teleport_message = teleport_message;
    }

    public Location getToLocation() {
        return to_location;
    }

    public void setToLocation(Location to_location) {
        this.to_location = to_location;
    }

    public Location getFromLocation() {
        return fromLocation;
    }

    public void setFromLocation(Location fromLocation) {
        this.fromLocation = fromLocation;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getTeleport_message() {
        return teleport_message;
    }

    public void setTeleport_message(String teleport_message) {
        this.teleport_message = teleport_message;
    }
}
