// Stand-in for Minecraft's PoseStack: a stack of pose matrices, the top one current.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

/**
 * Only the pose matrix is kept; Minecraft's entries also carry a normal matrix.
 */
public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Matrix4f());
    }

    public void m_85836_() {
        poses.push(new Matrix4f(poses.peek()));
    }

    public void m_85849_() {
        poses.pop();
    }

    public Matrix4f pose() {
        return poses.peek();
    }

    public int depth() {
        return poses.size();
    }
}
