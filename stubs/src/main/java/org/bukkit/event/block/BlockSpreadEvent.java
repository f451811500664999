// Stand-in for the Bukkit API: something (fire, grass) spreads to a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockSpreadEvent extends BlockEvent {
    public BlockSpreadEvent(Block block) {
        super(block);
    }
}
