// Stand-in for Minecraft's BlockEntityRenderDispatcher: finds the renderer for a block entity.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        BlockEntityRendererProvider<?> provider = BlockEntityRenderers.PROVIDERS.get(blockEntity.getType());
        if (provider == null) {
            return null;
        }
        // Created on first lookup with an empty context; Minecraft creates renderers on resource
        // reload.
        return (BlockEntityRenderer<E>) this.renderers.computeIfAbsent(blockEntity.getType(), type -> provider.create(new BlockEntityRendererProvider.Context()));
    }
}
