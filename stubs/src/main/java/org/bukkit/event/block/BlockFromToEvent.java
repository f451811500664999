// Stand-in for the Bukkit API: a liquid flows on from a block (the source).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockFromToEvent extends Event implements Cancellable {
    private final Block block;
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public BlockFromToEvent(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
}
