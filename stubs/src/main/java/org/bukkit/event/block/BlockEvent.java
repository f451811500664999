// Stand-in for the Bukkit API: base of the events about one block, each of which a handler may cancel.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Bukkit's BlockEvent is not Cancellable; here every block event is.
 */
public abstract class BlockEvent extends Event implements Cancellable {
    private final Block block;
    private boolean cancelled;

    protected BlockEvent(Block block) {
        this.block = block;
    }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public Block getBlock() { return block; }
}
