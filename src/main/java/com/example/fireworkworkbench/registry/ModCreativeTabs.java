/*
 * Defines the mod's creative tab and registers it once register receives the mod event bus.
 */
package com.example.fireworkworkbench.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
	private ModCreativeTabs() {
	}

	public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "fireworkworkbench");

	/**
	 * The title key needs a matching translation entry. The icon and the contents are both
	 * suppliers, so the item is looked up only when the tab is built or shown, after items are
	 * registered.
	 */
	public static final RegistryObject<CreativeModeTab> MAIN = CREATIVE_TABS.register("main", () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.fireworkworkbench.main")).icon(() -> new ItemStack(ModItems.FIREWORK_WORKBENCH.get())).displayItems((params, output) -> {
		// Only the workbench item is listed here; the guide item is not added to this tab.
		output.accept(ModItems.FIREWORK_WORKBENCH.get());
	}).build());

	public static void register(final IEventBus eventBus) {
		CREATIVE_TABS.register(eventBus);
	}
}
