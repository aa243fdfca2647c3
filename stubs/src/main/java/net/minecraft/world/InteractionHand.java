// Stand-in for Minecraft (not its code): the hand that acts.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND }
