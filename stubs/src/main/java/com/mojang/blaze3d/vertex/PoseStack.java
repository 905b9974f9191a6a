// Stand-in for Minecraft's PoseStack: transforms are plain, nothing is rendered.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public final class PoseStack {

    private final Pose pose = new Pose();

    /**
     * Push, pop, translate and scale do nothing, so last() always gives the same untouched matrix.
     */
    public void pushPose() {}

    public void popPose() {}

    public void translate(float x, float y, float z) {}

    public void scale(float x, float y, float z) {}

    public Pose last() {
        return pose;
    }

    public static final class Pose {

        private final Matrix4f matrix = new Matrix4f();

        public Matrix4f pose() {
            return matrix;
        }
    }
}
