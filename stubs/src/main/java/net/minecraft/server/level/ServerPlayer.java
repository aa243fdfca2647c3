// Stand-in for Minecraft (not its code): a player on the server, with an offline-mode UUID.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ServerPlayer extends Entity {
    private final MinecraftServer server;
    private final String name;
    private final Inventory inventory = new Inventory();
    private boolean shiftKeyDown;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
    }

    public ServerLevel level() { return level; }

    public Component getName() { return Component.literal(name); }

    public NameAndId nameAndId() { return new NameAndId(getUUID(), name); }

    public Inventory getInventory() { return inventory; }

    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }

    public ItemStack getOffhandItem() { return inventory.getItem(40); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public void sendSystemMessage(Component message) { server.print("[to " + name + "] " + message.getString()); }

    /**
     * Fatal damage: allow-death runs first; then a totem in either hand is used up and saves the
     * player (not from damage that bypasses invulnerability), else what is still in the inventory
     * drops and the player respawns at spawn.
     */
    public void die(DamageSource source) {
        // Always passes Float.MAX_VALUE as the damage amount, where Minecraft passes the damage
        // dealt.
        if (!ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, Float.MAX_VALUE)) return;
        for (ItemStack hand : List.of(getMainHandItem(), getOffhandItem())) {
            if (hand.is(Items.TOTEM_OF_UNDYING) && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                hand.shrink(1);
                server.print(name + " was saved by a totem of undying");
                return;
            }
        }
        // Every stack drops, curse of vanishing included, and keepInventory is ignored; Minecraft
        // destroys vanishing items.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) level.addFreshEntity(new ItemEntity(level, x, y, z, stack));
            inventory.setItem(slot, ItemStack.EMPTY);
        }
        server.print(name + " died (" + source.type().msgId() + ") and respawned at 0 64 0");
        // The same player object respawns at once; in Minecraft a dead player waits to respawn and
        // gets a new entity.
        setPos(0.5, 64, 0.5);
    }
}
