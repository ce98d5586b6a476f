// Stand-in for Minecraft's BlockEntityType: creates the block entity for its blocks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<T> factory;
    private BlockEntityType(BlockEntitySupplier<T> factory) {
        this.factory = factory;
    }

    public T create(BlockPos pos, BlockState state) {
        return this.factory.create(pos, state);
    }

    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<T> factory;

        private Builder(BlockEntitySupplier<T> factory) {
            this.factory = factory;
        }

        /**
         * Only the factory is kept: the stand-in places block entities through EntityBlock alone.
         */
        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<T> factory, Block... validBlocks) {
            return new Builder<>(factory);
        }

        /**
         * The argument is the data-fixer type, which the stand-in has no use for.
         */
        public BlockEntityType<T> build(Object dataFixerType) {
            return new BlockEntityType<>(this.factory);
        }
    }
}
