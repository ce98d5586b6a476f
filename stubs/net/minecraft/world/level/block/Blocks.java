// Stand-in for Minecraft's Blocks: the vanilla blocks the stand-in's levels need.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraft.core.registries.Registries;

public final class Blocks {
    public static final Block AIR = register("air", MapColor.NONE);
    /**
     * A plain Block in this stub, whereas Minecraft's water is a liquid block.
     */
    public static final Block WATER = register("water", MapColor.WATER);

    private Blocks() {
    }

    private static Block register(String name, MapColor color) {
        Block block = new Block(BlockBehaviour.Properties.of().mapColor(color));
        ForgeRegistry.of(Registries.BLOCK).register(ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
        return block;
    }
}
