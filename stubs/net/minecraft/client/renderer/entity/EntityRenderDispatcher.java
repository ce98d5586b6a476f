// Stand-in for Minecraft's EntityRenderDispatcher: only the camera orientation used for billboards.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    public Quaternionf cameraOrientation() {
        return this.cameraOrientation;
    }
}
