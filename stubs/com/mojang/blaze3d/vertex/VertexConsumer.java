// Stand-in for Minecraft's VertexConsumer, named in a renderer's parameters only.
package com.mojang.blaze3d.vertex;

/**
 * Declares no methods, unlike Minecraft's VertexConsumer.
 */
public interface VertexConsumer {
}
