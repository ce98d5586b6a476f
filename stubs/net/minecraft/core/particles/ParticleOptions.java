// Stand-in for Minecraft's ParticleOptions: the data a particle is sent with.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
