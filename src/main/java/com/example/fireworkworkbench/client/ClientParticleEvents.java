/*
 * Registers the sprite-set provider for the multi-stage firework particle type on the client mod
 * event bus, so the particle engine can build these particles with their sprites when the type is
 * spawned.
 */
package com.example.fireworkworkbench.client;

import com.example.fireworkworkbench.client.particle.MultiStageFireworkParticle;
import com.example.fireworkworkbench.registry.ModParticles;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fireworkworkbench", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientParticleEvents {
    private ClientParticleEvents() {
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(
                ModParticles.MULTI_STAGE_FIREWORK.get(),
                MultiStageFireworkParticle.Provider::new
        );
    }
}
