// Stand-in for the Bukkit API: something (fire, grass) spreads from a source block to a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockSpreadEvent extends Event implements Cancellable {
    private final Block block;
    private final Block source;
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public BlockSpreadEvent(Block block, Block source) {
        this.block = block;
        this.source = source;
    }

    public Block getBlock() { return block; }
}
