// Stand-in for the Bukkit API: a chat line a player sends, before it goes out to the recipients.
package org.bukkit.event.player;

import java.util.Set;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
    private final String message;
    /**
     * Fixed here: Bukkit has setFormat, this stub has none.
     */
    private String format = "<%1$s> %2$s";
    private final Set<Player> recipients;
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public AsyncPlayerChatEvent(Player player, String message, Set<Player> recipients) {
        super(player);
        this.message = message;
        this.recipients = recipients;
    }

    public String getMessage() { return message; }

    /** A String.format pattern: %1$s the display name, %2$s the message. */
    public String getFormat() { return format; }

    /** The players who will see the line (modifiable). */
    public Set<Player> getRecipients() { return recipients; }
}
