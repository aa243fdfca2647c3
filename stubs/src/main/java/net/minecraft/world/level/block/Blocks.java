// Stand-in for Minecraft (not its code): the blocks of the stand-in world; the console's
// setblock takes their names.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false, false);
    public static final Block STONE = new Block("stone", true, false);
    public static final Block OBSIDIAN = new Block("obsidian", true, false);
    public static final Block WATER = new Block("water", false, true);
    public static final Block LAVA = new Block("lava", false, true);
    public static final Block CHEST = new ChestBlock();

    private Blocks() {}
}
