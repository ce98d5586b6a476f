/*
 * Entry point of the mod. The constructor hands the mod event bus to each registry class. The
 * common setup queues network packet registration, and the client-only setup binds the workbench
 * menu type to its screen and the workbench block entity type to its renderer. id builds
 * identifiers in the mod's namespace.
 */
package com.example.fireworkworkbench;

import com.example.fireworkworkbench.client.renderer.FireworkWorkbenchBlockEntityRenderer;
import com.example.fireworkworkbench.client.screen.FireworkWorkbenchScreen;
import com.example.fireworkworkbench.network.ModNetwork;
import com.example.fireworkworkbench.registry.ModBlockEntities;
import com.example.fireworkworkbench.registry.ModBlocks;
import com.example.fireworkworkbench.registry.ModCreativeTabs;
import com.example.fireworkworkbench.registry.ModItems;
import com.example.fireworkworkbench.registry.ModMenus;
import com.example.fireworkworkbench.registry.ModParticles;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(FireworkWorkbenchMod.MOD_ID)
public final class FireworkWorkbenchMod {
    public static final String MOD_ID = "fireworkworkbench";

    /**
     * Forge builds the mod with its loading context; each register call attaches one registry
     * class's entries to the mod bus, so those entries exist once the registry events have run.
     */
    public FireworkWorkbenchMod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModParticles.register(modEventBus);
    }

    /**
     * For example, id("firework_workbench") gives fireworkworkbench:firework_workbench.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class CommonSetup {
        private CommonSetup() {
        }

        /**
         * Runs once during common setup on both sides, so client and server register the same
         * packets.
         */
        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // Every packet must be on the channel before either side sends one.
            event.enqueueWork(ModNetwork::register);
        }
    }

    /**
     * Client-only, so a dedicated server never loads the screen or renderer classes.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ClientSetup {
        private ClientSetup() {
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // enqueueWork runs the body on the main thread once the parallel setup stage is done.
            event.enqueueWork(() -> {
                // When the server opens a menu of this type, the client builds a
                // FireworkWorkbenchScreen for it.
                MenuScreens.register(ModMenus.FIREWORK_WORKBENCH.get(), FireworkWorkbenchScreen::new);
                BlockEntityRenderers.register(ModBlockEntities.FIREWORK_WORKBENCH.get(), FireworkWorkbenchBlockEntityRenderer::new);
            });
        }
    }
}
