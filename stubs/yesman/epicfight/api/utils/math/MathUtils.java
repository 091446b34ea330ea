// Stand-in for Epic Fight's MathUtils.
package yesman.epicfight.api.utils.math;

import com.mojang.blaze3d.vertex.PoseStack;

public class MathUtils {
    /** Multiplies the pose stack's current pose by the matrix. */
    public static void mulStack(PoseStack poseStack, OpenMatrix4f matrix) {
        poseStack.pose().mul(matrix);
    }
}
