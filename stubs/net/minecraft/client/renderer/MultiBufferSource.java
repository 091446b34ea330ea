// Stand-in for Minecraft's MultiBufferSource: keeps each drawn point where the pose put it, in place of a
// GPU buffer.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Records points; Minecraft's MultiBufferSource is an interface handing out vertex consumers.
 */
public class MultiBufferSource {
    public final List<Vector3f> drawn = new ArrayList<>();

    public void vertex(Matrix4f pose, float x, float y, float z) {
        drawn.add(pose.transformPosition(x, y, z, new Vector3f()));
    }
}
