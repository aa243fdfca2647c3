// Stand-in for Minecraft (not its code): a display entity; the text display keeps its text,
// billboard, background, view range and line width. The real game keeps these setters private
// (see the mod's access widener).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public abstract class Display extends Entity {
    protected BillboardConstraints billboard = BillboardConstraints.FIXED;
    protected float viewRange = 1.0f;

    protected Display(ServerLevel level) { super(level, UUID.randomUUID()); }

    public void setBillboardConstraints(BillboardConstraints billboard) { this.billboard = billboard; }

    public void setViewRange(float viewRange) { this.viewRange = viewRange; }

    public enum BillboardConstraints { FIXED, CENTER }

    public static class TextDisplay extends Display {
        private Component text = Component.literal("");
        private int backgroundColor;
        private int lineWidth = 200;

        public TextDisplay(EntityType<?> type, ServerLevel level) { super(level); }

        public void setText(Component text) { this.text = text; }

        public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }

        public void setLineWidth(int lineWidth) { this.lineWidth = lineWidth; }

        @Override
        public String toString() {
            return "text_display at " + position() + " \"" + text.getString().replace("\n", " / ") + "\" billboard="
                    + billboard + " background=#" + Integer.toHexString(backgroundColor) + " viewRange=" + viewRange
                    + " lineWidth=" + lineWidth;
        }
    }
}
