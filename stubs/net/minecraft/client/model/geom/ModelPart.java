// Stand-in for Minecraft's ModelPart: its pose (pivot, rotation, scale) and the reset to its initial pose.
package net.minecraft.client.model.geom;

/**
 * Initial rotation is always zero here; Minecraft restores the whole baked initial pose.
 */
public class ModelPart {
    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    public float f_233553_, f_233554_, f_233555_;
    private final float initialX, initialY, initialZ;

    public ModelPart(float x, float y, float z) {
        initialX = x;
        initialY = y;
        initialZ = z;
        m_233569_();
    }

    public void m_233569_() {
        f_104200_ = initialX;
        f_104201_ = initialY;
        f_104202_ = initialZ;
        f_104203_ = f_104204_ = f_104205_ = 0.0F;
        f_233553_ = f_233554_ = f_233555_ = 1.0F;
    }
}
