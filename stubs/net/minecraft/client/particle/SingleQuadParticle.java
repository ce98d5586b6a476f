// Stand-in for Minecraft's SingleQuadParticle: draws one camera-facing quad.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1F * (this.random.nextFloat() * 0.5F + 0.5F) * 2.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public float getQuadSize(float partialTick) {
        return this.quadSize;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cameraPos = camera.getPosition();
        float x = (float) (this.xo + (this.x - this.xo) * partialTick - cameraPos.x);
        float y = (float) (this.yo + (this.y - this.yo) * partialTick - cameraPos.y);
        float z = (float) (this.zo + (this.z - this.zo) * partialTick - cameraPos.z);
        float size = getQuadSize(partialTick);
        int light = getLightColor(partialTick);
        float[][] corners = {{-1.0F, -1.0F, getU1(), getV1()}, {-1.0F, 1.0F, getU1(), getV0()}, {1.0F, 1.0F, getU0(), getV0()}, {1.0F, -1.0F, getU0(), getV1()}};
        for (float[] corner : corners) {
            // The quad always faces the camera with no roll; Minecraft also turns it by the
            // particle's roll.
            Vector3f point = new Vector3f(corner[0], corner[1], 0.0F).rotate(camera.rotation()).mul(size).add(x, y, z);
            buffer.addVertex(point.x(), point.y(), point.z()).setUv(corner[2], corner[3]).setColor(this.rCol, this.gCol, this.bCol, this.alpha).setLight(light);
        }
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();
}
