// Stand-in for Minecraft's VertexConsumer: vertices go nowhere, nothing is rendered.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {

    VertexConsumer NONE = new VertexConsumer() {};

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    default VertexConsumer setColor(int color) {
        return this;
    }
}
