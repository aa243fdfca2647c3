// Stand-in for Minecraft (not its code): the outcome of an interaction.
package net.minecraft.world;

public enum InteractionResult { PASS, FAIL }
