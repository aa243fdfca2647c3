// Stand-in for Minecraft (not its code): a single chest or one half of a double chest.
package net.minecraft.world.level.block.state.properties;

public enum ChestType { SINGLE, LEFT, RIGHT }
