// Stand-in for Minecraft's BlockState: a block's one state, and the use of it by a player.
package net.minecraft.world.level.block.state;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public record BlockState(Block getBlock) {
    public boolean is(Block block) {
        return this.getBlock == block;
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return this.getBlock.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }
}
