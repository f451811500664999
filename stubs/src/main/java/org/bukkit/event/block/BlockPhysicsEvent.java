// Stand-in for the Bukkit API: a block is updated by physics (falling, flowing).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockPhysicsEvent extends Event implements Cancellable {
    private final Block block;
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public BlockPhysicsEvent(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
}
