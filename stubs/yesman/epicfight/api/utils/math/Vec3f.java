// Stand-in for Epic Fight's Vec3f, a JOML vector.
package yesman.epicfight.api.utils.math;

import org.joml.Vector3f;

public class Vec3f extends Vector3f {
    public Vec3f(float x, float y, float z) {
        super(x, y, z);
    }
}
