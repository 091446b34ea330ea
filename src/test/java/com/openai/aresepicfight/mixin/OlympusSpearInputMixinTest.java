/*
 * Checks that OlympusSpearInputMixin's injection cancels Olympus' interaction-key handler only for
 * an attack press while the local player carries a patch in Epic Fight mode. Start.press gives
 * true when the handler still ran, so no patch, a use-item press and vanilla mode all expect true.
 */
package com.openai.aresepicfight.mixin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Start;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

class OlympusSpearInputMixinTest {
    @Test
    void onlyAPureAttackInEpicFightModeSkipsOlympusHandler() throws Exception {
        Player player = new Player();
        // Start.press takes no player, so the single client instance's local player is set before
        // any press.
        Minecraft.m_91087_().f_91074_ = player;
        assertTrue(Start.press("key.attack"), "no Epic Fight patch");

        PlayerPatch<Player> patch = new PlayerPatch<>(Start.armature(), true);
        EpicFightCapabilities.attach(player, patch);
        assertFalse(Start.press("key.attack"), "attack in Epic Fight mode");
        assertTrue(Start.press("key.use"), "use item in Epic Fight mode");

        // toggleMode flips the same patch object attached above, so no re-attachment is needed for
        // the vanilla case.
        patch.toggleMode();
        assertTrue(Start.press("key.attack"), "attack in vanilla mode");
    }
}
