/*
 * Queues the workbench block for Forge registration once register receives the mod event bus. The
 * block entity type and the block item read it through FIREWORK_WORKBENCH.get(), which works only
 * after that registration has run.
 */
package com.example.fireworkworkbench.registry;

import com.example.fireworkworkbench.block.FireworkWorkbenchBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
	private ModBlocks() {
	}

	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "fireworkworkbench");

	/**
	 * Hardness and blast resistance are both set to 3.5. With requiresCorrectToolForDrops,
	 * breaking the block with an unsuitable tool drops nothing.
	 */
	public static final RegistryObject<Block> FIREWORK_WORKBENCH = BLOCKS.register("firework_workbench", () -> new FireworkWorkbenchBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.5F).sound(SoundType.LANTERN).requiresCorrectToolForDrops()));

	public static void register(final IEventBus eventBus) {
		BLOCKS.register(eventBus);
	}
}
