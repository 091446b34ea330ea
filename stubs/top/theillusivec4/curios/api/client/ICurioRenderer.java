// Stand-in for Curios' ICurioRenderer: draws a worn curio on an entity.
package top.theillusivec4.curios.api.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface ICurioRenderer {
    /**
     * Curios' render also takes the slot context, render layer parent and animation values.
     */
    void render(ItemStack stack, Player entity, PoseStack poseStack, MultiBufferSource buffer, int light);
}
