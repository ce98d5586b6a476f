/*
 * Registers the multi-stage firework particle type once register receives the mod event bus. The
 * type encodes its options with the codecs held by MultiStageFireworkParticleOptions.
 */
package com.example.fireworkworkbench.registry;

import com.example.fireworkworkbench.firework.MultiStageFireworkParticleOptions;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {
	private ModParticles() {
	}

	public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "fireworkworkbench");

	/**
	 * The true argument sets the type's override-limiter flag. Clients then show these particles
	 * even where distance or a reduced particle setting would skip them.
	 */
	public static final RegistryObject<ParticleType<MultiStageFireworkParticleOptions>> MULTI_STAGE_FIREWORK = PARTICLE_TYPES.register("multi_stage_firework", () -> new ParticleType<MultiStageFireworkParticleOptions>(true) {
		@Override
		public MapCodec<MultiStageFireworkParticleOptions> codec() {
			// The map codec reads and writes the options as structured data, such as the arguments
			// of the particle command.
			return MultiStageFireworkParticleOptions.CODEC;
		}

		@Override
		public StreamCodec<? super RegistryFriendlyByteBuf, MultiStageFireworkParticleOptions> streamCodec() {
			// The stream codec writes the options into network packets when the server sends the
			// particle to clients.
			return MultiStageFireworkParticleOptions.STREAM_CODEC;
		}
	});

	public static void register(final IEventBus eventBus) {
		PARTICLE_TYPES.register(eventBus);
	}
}
