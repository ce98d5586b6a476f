package com.example.fireworkworkbench.block;

import com.example.fireworkworkbench.block.entity.FireworkWorkbenchBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A plain block, so it renders as its model, that holds one FireworkWorkbenchBlockEntity.
 */
public class FireworkWorkbenchBlock extends Block implements EntityBlock {
    public FireworkWorkbenchBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FireworkWorkbenchBlockEntity(pos, state);
    }

    /**
     * The server opens the menu; the extra data is what FireworkWorkbenchMenu's client constructor reads: the position,
     * then the full state tag.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof FireworkWorkbenchBlockEntity blockEntity) {
            serverPlayer.openMenu(blockEntity, buffer -> {
                buffer.writeBlockPos(pos);
                buffer.writeNbt(blockEntity.createStateTag());
            });
        }
        return InteractionResult.CONSUME;
    }
}
