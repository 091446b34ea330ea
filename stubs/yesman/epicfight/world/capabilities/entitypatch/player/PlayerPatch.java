// Stand-in for Epic Fight's PlayerPatch: the player's armature and whether it is in Epic Fight mode.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.player.Player;
import yesman.epicfight.api.model.Armature;

public class PlayerPatch<T extends Player> {
    private final Armature armature;
    private boolean epicFightMode;

    public PlayerPatch(Armature armature, boolean epicFightMode) {
        this.armature = armature;
        this.epicFightMode = epicFightMode;
    }

    public Armature getArmature() {
        return armature;
    }

    public boolean isEpicFightMode() {
        return epicFightMode;
    }

    public void toggleMode() {
        epicFightMode = !epicFightMode;
    }
}
