/*
 * Queues the workbench menu type for Forge registration, which register attaches to the mod event
 * bus.
 */
package com.example.fireworkworkbench.registry;

import com.example.fireworkworkbench.menu.FireworkWorkbenchMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
	private ModMenus() {
	}

	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "fireworkworkbench");

	/**
	 * IForgeMenuType.create lets the client build the menu from the window id, the player
	 * inventory and the extra buffer the server sends when it opens the menu. The referenced
	 * constructor must therefore take those three arguments.
	 */
	public static final RegistryObject<MenuType<FireworkWorkbenchMenu>> FIREWORK_WORKBENCH = MENUS.register("firework_workbench", () -> IForgeMenuType.create(FireworkWorkbenchMenu::new));

	public static void register(final IEventBus eventBus) {
		MENUS.register(eventBus);
	}
}
