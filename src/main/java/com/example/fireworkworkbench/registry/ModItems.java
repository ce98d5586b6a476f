/*
 * Queues the mod's two items for Forge registration, which register attaches to the mod event bus.
 */
package com.example.fireworkworkbench.registry;

import com.example.fireworkworkbench.item.FireworkGuideItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
	private ModItems() {
	}

	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "fireworkworkbench");

	/**
	 * The block item places the workbench block and carries its name. Its supplier reads the
	 * block, so it relies on Forge registering blocks before items.
	 */
	public static final RegistryObject<Item> FIREWORK_WORKBENCH = ITEMS.register("firework_workbench", () -> new BlockItem(ModBlocks.FIREWORK_WORKBENCH.get(), new Item.Properties()));

	/**
	 * stacksTo(1) keeps each guide in a slot of its own.
	 */
	public static final RegistryObject<Item> FIREWORK_GUIDE = ITEMS.register("firework_guide", () -> new FireworkGuideItem(new Item.Properties().stacksTo(1)));

	public static void register(final IEventBus eventBus) {
		ITEMS.register(eventBus);
	}
}
