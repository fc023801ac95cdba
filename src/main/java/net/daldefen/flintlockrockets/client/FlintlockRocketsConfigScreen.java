/*
 * Lets the player edit the list of allowed throwable item ids as one id per line in a multi-line
 * text box. Every edit, the reset button and closing the screen all parse the text back into the
 * config through saveAllowedItems. The layout is computed from the current screen size each time
 * widgets are built, and closing returns to the parent screen.
 */
package net.daldefen.flintlockrockets.client;

import java.util.ArrayList;
import java.util.List;

import net.daldefen.flintlockrockets.FlintlockRocketsConfig;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class FlintlockRocketsConfigScreen extends Screen {
    /**
     * Ids written back into the editor and saved when the reset button is pressed.
     */
    private static final List<String> DEFAULT_ALLOWED_ITEMS = List.of(
        "minecraft:firework_rocket",
        "minecraft:snowball",
        "minecraft:egg",
        "minecraft:ender_pearl",
        "minecraft:splash_potion",
        "minecraft:lingering_potion",
        "minecraft:experience_bottle"
    );

    private final Screen parent;
    private MultiLineEditBox allowedItems;

    public FlintlockRocketsConfigScreen(Screen parent) {
        super(Component.m_237115_("config.flintlockrockets.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Content is at most 420 wide with 20 px margins, centred: a 300 px screen gives width 260
        // at left 20, and a 1000 px screen gives 420 at left 290.
        int contentWidth = Math.min(420, this.f_96543_ - 40);
        int left = (this.f_96543_ - contentWidth) / 2;
        int editorTop = 58;
        // Fills down to 72 px above the bottom, leaving room for the buttons, but never shorter
        // than 80: a height of 240 gives 110.
        int editorHeight = Math.max(80, this.f_96544_ - editorTop - 72);

        this.allowedItems = new MultiLineEditBox(this.f_96547_, left, editorTop, contentWidth, editorHeight,
            Component.m_237115_("config.flintlockrockets.allowed_items"), Component.m_237119_());
        this.allowedItems.m_239313_(8192);
        this.allowedItems.m_240159_(String.join("\n", FlintlockRocketsConfig.ALLOWED_THROWABLE_ITEMS.get()));
        // Saves on every change, so the config file is rewritten as the player types.
        this.allowedItems.m_239273_(value -> this.saveAllowedItems());
        this.m_142416_(this.allowedItems);

        int buttonY = this.f_96544_ - 32;
        this.m_142416_(Button.m_253074_(Component.m_237115_("config.flintlockrockets.reset_defaults"), button -> {
            this.allowedItems.m_240159_(String.join("\n", DEFAULT_ALLOWED_ITEMS));
            this.saveAllowedItems();
        }).m_252987_(left, buttonY, 120, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> this.m_7379_())
            .m_252987_(left + contentWidth - 80, buttonY, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);
        // Recomputes the same left edge as the layout code, since it is not stored, so both
        // formulas must change together.
        graphics.m_280430_(this.f_96547_, Component.m_237115_("config.flintlockrockets.allowed_items.help"),
            (this.f_96543_ - Math.min(420, this.f_96543_ - 40)) / 2, 38, 0xA0A0A0);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        this.saveAllowedItems();
        this.f_96541_.m_91152_(this.parent);
    }

    private void saveAllowedItems() {
        // Before the editor exists there is no text to read, so the stored list is left unchanged.
        if (this.allowedItems == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (String line : this.allowedItems.m_239249_().split("\\R")) {
            String id = line.trim();
            // Trims each line and keeps only non-empty ids that parse as resource locations, once
            // each in first-seen order: lines "minecraft:egg ", "Bad Id!", "minecraft:egg" save
            // just one entry.
            if (!id.isEmpty() && ResourceLocation.m_135820_(id) != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        FlintlockRocketsConfig.ALLOWED_THROWABLE_ITEMS.set(ids);
        FlintlockRocketsConfig.ALLOWED_THROWABLE_ITEMS.save();
        // Drops the cached value after saving, so later reads return the new list.
        FlintlockRocketsConfig.ALLOWED_THROWABLE_ITEMS.clearCache();
    }
}
