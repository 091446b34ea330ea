// Stand-in for the Olympus mod's Bracers of Zeus renderer: it draws an arm part's pivot through the
// current pose into the buffer.
package dev.xylonity.olympus.client.item.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public class BracersOfZeusRenderer implements ICurioRenderer {
    /** Baked once by the game and shared by every renderer. */
    private static final Model MODEL = new Model();

    public Model getModel(ItemStack stack, Player entity) {
        return MODEL;
    }

    public void renderArm(Model model, ItemStack stack, HumanoidArm arm, PoseStack poseStack,
                          MultiBufferSource buffer, int light, float offset, boolean mirrored) {
        ModelPart part = model.arm(arm);
        buffer.vertex(poseStack.pose(), part.f_104200_, part.f_104201_, part.f_104202_);
    }

    @Override
    public void render(ItemStack stack, Player entity, PoseStack poseStack, MultiBufferSource buffer, int light) {
        for (HumanoidArm arm : HumanoidArm.values()) {
            renderArm(getModel(stack, entity), stack, arm, poseStack, buffer, light, 0.0F, false);
        }
    }

    public static class Model {
        private final ModelPart leftArm = new ModelPart(5.0F, 2.0F, 0.0F);
        private final ModelPart rightArm = new ModelPart(-5.0F, 2.0F, 0.0F);

        public ModelPart arm(HumanoidArm arm) {
            return arm == HumanoidArm.LEFT ? leftArm : rightArm;
        }
    }
}
