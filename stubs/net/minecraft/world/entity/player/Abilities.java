// Stand-in for Minecraft's Abilities: creative players build without using up materials.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
