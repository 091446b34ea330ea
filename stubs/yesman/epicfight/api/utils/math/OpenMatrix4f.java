// Stand-in for Epic Fight's OpenMatrix4f, computed by JOML; each operation changes this matrix.
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;

public class OpenMatrix4f extends Matrix4f {
    public OpenMatrix4f() {
    }

    public OpenMatrix4f(OpenMatrix4f from) {
        super(from);
    }

    /** this = this × right */
    public OpenMatrix4f mulBack(OpenMatrix4f right) {
        mul(right);
        return this;
    }

    /** this = left × this */
    public OpenMatrix4f mulFront(OpenMatrix4f left) {
        left.mul(this, this);
        return this;
    }

    public OpenMatrix4f scale(Vec3f scale) {
        super.scale(scale);
        return this;
    }
}
