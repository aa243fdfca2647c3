// Stand-in for Minecraft (not its code): a world of blocks in a map (stone from min Y up to
// groundY and air above, unless set otherwise), block entities and entities by UUID.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    public record DimensionType(int minY, int height) {}

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType = new DimensionType(-64, 384);
    private final int groundY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    public ServerLevel(ResourceKey<Level> dimension, int groundY) {
        this.dimension = dimension;
        this.groundY = groundY;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public DimensionType dimensionType() { return dimensionType; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        boolean ground = pos.getY() >= dimensionType.minY() && pos.getY() <= groundY;
        return (ground ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** Another block replaces the block entity: a chest gets a new, empty one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (getBlockState(pos).getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof ChestBlock) blockEntities.put(pos, new ChestBlockEntity());
        }
        blocks.put(pos, state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public Entity getEntity(UUID uuid) { return entities.get(uuid); }

    /** Live view: removing from it removes the entity from the world. */
    public Collection<Entity> getAllEntities() { return entities.values(); }
}
