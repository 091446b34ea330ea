// Stand-in for Epic Fight's capabilities: the patch attached to each player, as Forge's capability
// attachment would hold it.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class EpicFightCapabilities {
    private static final Map<Player, PlayerPatch<?>> PATCHES = new WeakHashMap<>();

    public static void attach(Player player, PlayerPatch<?> patch) {
        PATCHES.put(player, patch);
    }

    public static PlayerPatch<?> getPlayerPatch(Player player) {
        return PATCHES.get(player);
    }
}
