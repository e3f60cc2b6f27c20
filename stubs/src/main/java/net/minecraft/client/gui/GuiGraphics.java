/*
 * Stand-in for Minecraft's GuiGraphics, not the real class: draws into a BufferedImage
 * (TYPE_INT_ARGB) of the GUI size times the GUI scale. Fills are alpha blended, text goes through Font, textures are PNGs read from
 * the class path, an item is a coloured square and a tooltip a dark box. Everything is placed by the
 * pose transform and clipped by the scissor, which is given in GUI pixels.
 */
package net.minecraft.client.gui;

import com.google.common.collect.Maps;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {

    private static final Map<ResourceLocation, BufferedImage> TEXTURES = Maps.newHashMap();
    /**
     * Texture coordinates address a 256x256 texture, as in the game; other sizes are scaled to it.
     */
    private static final float TEXTURE_SIZE = 256F;

    private final BufferedImage image;
    private final int guiScale;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource(this);
    @Nullable
    private Rectangle scissor;
    /**
     * Red, green, blue and alpha multipliers for blits, or null for none.
     */
    @Nullable
    private float[] color;

    public GuiGraphics(BufferedImage image) {
        this(image, 1);
    }

    /**
     * @param guiScale Image pixels per GUI pixel.
     */
    public GuiGraphics(BufferedImage image, int guiScale) {
        this.image = image;
        this.guiScale = guiScale;
        this.pose.scale(guiScale, guiScale, 1);
    }

    public BufferedImage getImage() {
        return this.image;
    }

    public PoseStack pose() {
        return this.pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return this.bufferSource;
    }

    /**
     * Covers the pixels whose centres lie inside the transformed rectangle.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) {
        AffineTransform transform = this.pose.getTransform();
        Point2D a = transform.transform(new Point2D.Float(x0, y0), null);
        Point2D b = transform.transform(new Point2D.Float(x1, y1), null);
        int left = toPixel(Math.min(a.getX(), b.getX()));
        int top = toPixel(Math.min(a.getY(), b.getY()));
        int right = toPixel(Math.max(a.getX(), b.getX()));
        int bottom = toPixel(Math.max(a.getY(), b.getY()));
        Graphics2D graphics = createGraphics(new PoseStack());
        graphics.setColor(new Color(color, true));
        graphics.fillRect(left, top, right - left, bottom - top);
        graphics.dispose();
    }

    private static int toPixel(double coordinate) {
        return (int) Math.ceil(coordinate - 0.5);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        font.drawInBatch(text, x, y, color, shadow, this.pose, this.bufferSource, Font.DisplayMode.NORMAL);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        int s = this.guiScale;
        this.scissor = new Rectangle(x0 * s, y0 * s, (x1 - x0) * s, (y1 - y0) * s);
    }

    public void disableScissor() {
        this.scissor = null;
    }

    public void flush() {
    }

    /**
     * Draws the width x height region at u, v of the texture at x, y, tinted by setColor.
     */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        BufferedImage source = TEXTURES.computeIfAbsent(texture, GuiGraphics::readTexture);
        if (this.color != null) {
            source = new RescaleOp(this.color, new float[4], null).filter(source, null);
        }
        Graphics2D graphics = createGraphics(this.pose);
        graphics.clip(new Rectangle(x, y, width, height));
        graphics.drawImage(source, new AffineTransform(TEXTURE_SIZE / source.getWidth(), 0, 0,
                TEXTURE_SIZE / source.getHeight(), x - u, y - v), null);
        graphics.dispose();
    }

    private static BufferedImage readTexture(ResourceLocation texture) {
        try (InputStream stream = GuiGraphics.class.getClassLoader().getResourceAsStream(
                "assets/" + texture.getNamespace() + "/" + texture.getPath())) {
            BufferedImage read = ImageIO.read(stream);
            // Converted so that tinting works whatever the PNG's colour model
            BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = argb.createGraphics();
            graphics.drawImage(read, 0, 0, null);
            graphics.dispose();
            return argb;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Multiplies later blits; 1, 1, 1, 1 resets.
     */
    public void setColor(float red, float green, float blue, float alpha) {
        this.color = red == 1 && green == 1 && blue == 1 && alpha == 1 ? null : new float[] {red, green, blue, alpha};
    }

    /**
     * A 16x16 square in an opaque colour taken from the item id.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            fill(x, y, x + 16, y + 16, 0xFF000000 | stack.getItem().getId().hashCode());
        }
    }

    /**
     * A dark box right of and above x, y (left of it when it would leave the image), one line per
     * component in its colour, white by default.
     */
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        int width = lines.stream().mapToInt(line -> font.width(line.getString())).max().orElse(0);
        int height = lines.size() * 10 - 2;
        AffineTransform transform = this.pose.getTransform();
        double originX = transform.getTranslateX() / this.guiScale;
        double originY = transform.getTranslateY() / this.guiScale;
        int left = x + 12;
        int top = y - 12;
        if (originX + left + width + 4 > this.image.getWidth() / this.guiScale) {
            left = Math.max(x - 16 - width, 4);
        }
        if (originY + top + height + 4 > this.image.getHeight() / this.guiScale) {
            top = (int) (this.image.getHeight() / this.guiScale - originY) - height - 4;
        }
        fill(left - 4, top - 4, left + width + 4, top + height + 4, 0xFF2D0A5A);
        fill(left - 3, top - 3, left + width + 3, top + height + 3, 0xFF100010);
        for (int i = 0; i < lines.size(); i++) {
            Integer lineColor = lines.get(i).getColor();
            drawString(font, lines.get(i).getString(), left, top + i * 10, lineColor == null ? 0xFFFFFF : lineColor);
        }
    }

    /**
     * A Graphics2D on the image, clipped by the scissor and transformed by the given pose.
     */
    Graphics2D createGraphics(PoseStack pose) {
        Graphics2D graphics = this.image.createGraphics();
        if (this.scissor != null) {
            graphics.clip(this.scissor);
        }
        graphics.transform(pose.getTransform());
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return graphics;
    }
}
