// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent FIREWORK_ROCKET_TWINKLE = new SoundEvent("entity.firework_rocket.twinkle");

    private SoundEvents() {
    }
}
