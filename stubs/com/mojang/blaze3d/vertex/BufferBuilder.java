// Stand-in for Blaze3D's BufferBuilder: records the vertices written and their colours instead of uploading them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts vertices and keeps colours; Blaze3D's builder also writes position, UV and light into its
 * buffer.
 */
public class BufferBuilder implements VertexConsumer {
    private final List<float[]> colors = new ArrayList<>();
    private int vertexCount;

    public VertexConsumer addVertex(float x, float y, float z) {
        this.vertexCount++;
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    public VertexConsumer setColor(float red, float green, float blue, float alpha) {
        this.colors.add(new float[]{red, green, blue, alpha});
        return this;
    }

    public VertexConsumer setLight(int light) {
        return this;
    }

    public int vertexCount() {
        return this.vertexCount;
    }

    public List<float[]> colors() {
        return this.colors;
    }
}
