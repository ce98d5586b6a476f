/*
 * Represents one gradient layer of a star, with its index, material counts, gradient type and
 * strength, and stores it to and loads it from an NBT tag.
 */
package com.example.fireworkworkbench.firework;

import net.minecraft.nbt.CompoundTag;

public record FireworkGradientLayer(
        int index,
        MaterialCounter materials,
        GradientType gradientType,
        int strength) {
    /**
     * Normalises every instance: a null type becomes SOFT and strength is clamped to 1..4, so 7
     * becomes 4 and 0 becomes 1.
     */
    public FireworkGradientLayer {
        gradientType = gradientType == null ? GradientType.SOFT : gradientType;
        strength = Math.max(1, Math.min(4, strength));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Index", index);
        tag.put("Materials", materials.save());
        tag.putString("GradientType", gradientType.name());
        tag.putInt("Strength", strength);
        return tag;
    }

    /**
     * A missing type defaults to SOFT and a missing strength to 2; an unrecognised type name makes
     * valueOf throw IllegalArgumentException.
     */
    public static FireworkGradientLayer load(CompoundTag tag) {
        GradientType type = tag.contains("GradientType")
                ? GradientType.valueOf(tag.getString("GradientType"))
                : GradientType.SOFT;
        int strength = tag.contains("Strength")
                ? tag.getInt("Strength")
                : 2;
        return new FireworkGradientLayer(
                tag.getInt("Index"),
                MaterialCounter.load(tag.getCompound("Materials")),
                type,
                strength);
    }
}
