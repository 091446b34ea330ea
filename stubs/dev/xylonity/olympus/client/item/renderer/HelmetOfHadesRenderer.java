// Stand-in for the Olympus mod's Helmet of Hades renderer: it draws its head part's pivot through the
// current pose into the buffer.
package dev.xylonity.olympus.client.item.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public class HelmetOfHadesRenderer implements ICurioRenderer {
    /** Baked once by the game and shared by every renderer. */
    private static final Model MODEL = new Model();

    public Model getModel(ItemStack stack, Player entity) {
        return MODEL;
    }

    public void renderModel(ItemStack stack, Player entity, PoseStack poseStack, VertexConsumer consumer,
                            MultiBufferSource buffer, int light) {
        ModelPart head = getModel(stack, entity).headPart();
        buffer.vertex(poseStack.pose(), head.f_104200_, head.f_104201_, head.f_104202_);
    }

    @Override
    public void render(ItemStack stack, Player entity, PoseStack poseStack, MultiBufferSource buffer, int light) {
        renderModel(stack, entity, poseStack, null, buffer, light);
    }

    public static class Model {
        private final ModelPart head = new ModelPart(0.0F, 0.0F, 0.0F);

        public ModelPart headPart() {
            return head;
        }
    }
}
