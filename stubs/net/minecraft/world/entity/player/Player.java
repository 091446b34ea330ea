// Stand-in for Minecraft's Player: an entity to wear the items and carry an Epic Fight patch.
package net.minecraft.world.entity.player;

public class Player {
}
