/*
 * Cancels, at the very start of an Olympus client key-mapping handler, any attack trigger that is
 * not also a use-item trigger while the player's Epic Fight patch is in Epic Fight mode, so the
 * handler's body never runs for it.
 */
package com.openai.aresepicfight.mixin;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * The target is named by a string, so it needs no compile-time reference; remap is off because it
 * is a mod class rather than a Minecraft one.
 */
@Mixin(targets = "dev.xylonity.olympus.client.event.OlympusClientEvents$ForgeEvents", remap = false)
public abstract class OlympusSpearInputMixin {
    /**
     * Skips Olympus' attack key handling while the player is in Epic Fight mode
     */
    @Inject(method = "onInteractionKeyMapping(Lnet/minecraftforge/client/event/InputEvent$InteractionKeyMappingTriggered;)V", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private static void aresfix$useEpicFightInput(InputEvent.InteractionKeyMappingTriggered pEvent, CallbackInfo pCallbackInfo) {
        // Only pure attack triggers are considered; an event that also reports use-item passes
        // through untouched.
        if (!pEvent.isUseItem() && pEvent.isAttack()) {
            PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(Minecraft.m_91087_().f_91074_);

            // A null patch, or a patch outside Epic Fight mode, leaves the event alone.
            if (patch != null && patch.isEpicFightMode()) {
                // Cancelling at HEAD returns before any of the handler's own code runs.
                pCallbackInfo.cancel();
            }
        }
    }
}
