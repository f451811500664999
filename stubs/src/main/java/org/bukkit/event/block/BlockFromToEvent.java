// Stand-in for the Bukkit API: a liquid flows on from a block (the source).
package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * Unlike Bukkit, there is no getToBlock(): only the source block is kept.
 */
public class BlockFromToEvent extends BlockEvent {
    public BlockFromToEvent(Block block) {
        super(block);
    }
}
