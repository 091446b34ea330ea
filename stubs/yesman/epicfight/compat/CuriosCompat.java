// Stand-in for Epic Fight's Curios compatibility: the renderer Epic Fight calls to draw a curio on its
// animated armature.
package yesman.epicfight.compat;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class CuriosCompat {
    public interface EpicFightCurioRenderer {
        void draw(ItemStack stack, Player entity, PlayerPatch<?> entityPatch, Object slotContext, Object entityModel,
                  PoseStack poseStack, MultiBufferSource buffer, int light, OpenMatrix4f[] poses,
                  float partialTicks, float ageInTicks, float netHeadYaw, float headPitch);
    }
}
