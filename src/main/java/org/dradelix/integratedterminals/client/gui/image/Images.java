/*
 * The images of the mod's buttons, all cut from one texture.
 */
package org.dradelix.integratedterminals.client.gui.image;

import net.minecraft.resources.ResourceLocation;

import org.dradelix.cyclopscore.client.gui.image.Image;

/**
 * Button images.
 */
public class Images {

    /**
     * The GuiGraphics stub reads this texture from the class path at
     * assets/integratedterminals/textures/gui/icons.png and keeps it cached after the first blit.
     */
    private static final ResourceLocation ICONS = ResourceLocation.fromNamespaceAndPath("integratedterminals", "textures/gui/icons.png");

    /**
     * First row at y 0: five images, each 20 wide and 16 high, each starting 20 further right than
     * the one before, so the row ends at x 100.
     */
    public static final Image BUTTON_BACKGROUND_ACTIVE = new Image(ICONS, 0, 0, 20, 16);
    public static final Image BUTTON_BACKGROUND_INACTIVE = new Image(ICONS, 20, 0, 20, 16);
    public static final Image BUTTON_MIDDLE_CRAFTING_PLAN_GRAPH = new Image(ICONS, 40, 0, 20, 16);
    public static final Image BUTTON_MIDDLE_CRAFTING_PLAN_FLAT = new Image(ICONS, 60, 0, 20, 16);
    public static final Image BUTTON_MIDDLE_CRAFTING_PLAN_LIST = new Image(ICONS, 80, 0, 20, 16);

    /**
     * Second row at y 16, directly below the first row: five 15 by 15 images stepping 15 to the
     * right.
     */
    public static final Image BUTTON_GRAPH_ZOOM_IN = new Image(ICONS, 0, 16, 15, 15);
    public static final Image BUTTON_GRAPH_ZOOM_OUT = new Image(ICONS, 15, 16, 15, 15);
    public static final Image BUTTON_GRAPH_FIT = new Image(ICONS, 30, 16, 15, 15);
    public static final Image BUTTON_GRAPH_FULLSCREEN = new Image(ICONS, 45, 16, 15, 15);
    public static final Image BUTTON_GRAPH_FULLSCREEN_EXIT = new Image(ICONS, 60, 16, 15, 15);
}
