/*
 * Queues the workbench block entity type for Forge registration under the "fireworkworkbench"
 * namespace. Nothing is registered until register hands the queue to the mod event bus, and only
 * after that does FIREWORK_WORKBENCH.get() return the built type.
 */
package com.example.fireworkworkbench.registry;

import com.example.fireworkworkbench.block.entity.FireworkWorkbenchBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
	private ModBlockEntities() {
	}

	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "fireworkworkbench");

	/**
	 * Ties the block entity constructor to the workbench block alone. The block is read inside the
	 * supplier at registry time, so the block must already be registered.
	 */
	public static final RegistryObject<BlockEntityType<FireworkWorkbenchBlockEntity>> FIREWORK_WORKBENCH = BLOCK_ENTITIES.register("firework_workbench", () -> BlockEntityType.Builder.of(FireworkWorkbenchBlockEntity::new, ModBlocks.FIREWORK_WORKBENCH.get()).build(null));

	public static void register(final IEventBus eventBus) {
		BLOCK_ENTITIES.register(eventBus);
	}
}
