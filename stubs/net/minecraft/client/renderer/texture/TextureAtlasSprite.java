// Stand-in for Minecraft's TextureAtlasSprite: a named texture and its place in the atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name, float getU0, float getU1, float getV0, float getV1) {
}
