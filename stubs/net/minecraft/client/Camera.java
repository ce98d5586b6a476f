// Stand-in for Minecraft's Camera: a position and orientation.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private final Vec3 position;
    private final Quaternionf rotation;

    /**
     * Fixed at construction; Minecraft's Camera moves with setup each frame.
     */
    public Camera(Vec3 position, Quaternionf rotation) {
        this.position = position;
        this.rotation = rotation;
    }

    public Vec3 getPosition() {
        return this.position;
    }

    public Quaternionf rotation() {
        return this.rotation;
    }
}
