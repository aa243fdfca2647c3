// Stand-in for the Fabric API (not its code): before a player breaks a block; every listener
// must allow it.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>(listeners -> (world, player, pos, state, blockEntity) -> {
        for (Before listener : listeners)
            if (!listener.beforeBlockBreak(world, player, pos, state, blockEntity)) return false;
        return true;
    });

    private PlayerBlockBreakEvents() {}

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(Level world, ServerPlayer player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
