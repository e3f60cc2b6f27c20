/*
 * Example host: does Minecraft's part for the crafting plan screen and no more. It starts the mod,
 * reads a plan file (JSON, path as the first argument), opens the screen in a window (a 427x240 GUI
 * drawn at scale 2), advances the game time 20 times a second, forwards mouse and keys, hands newer
 * plans to the container when the file changes, and exits when the screen closes.
 */
package org.dradelix.integratedterminals.example;

import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.minecraft.client.InputType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.dradelix.commoncapabilities.api.ingredient.IPrototypedIngredient;
import org.dradelix.commoncapabilities.api.ingredient.IngredientComponent;
import org.dradelix.commoncapabilities.api.ingredient.PrototypedIngredient;
import org.dradelix.integratedterminals.IntegratedTerminals;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlan;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlanFlat;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingJobStatus;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingPlanFlatStatic;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingPlanStatic;
import org.dradelix.integratedterminals.client.gui.container.ContainerScreenTerminalCraftingPlan;
import org.dradelix.integratedterminals.inventory.container.ContainerTerminalCraftingPlan;
import org.lwjgl.glfw.GLFW;

/**
 * The host's state lives in static fields that main, the Swing listeners and the timer all share;
 * main fills container and screen before it queues open, because the panel and the timer read
 * both.
 */
public class CraftingPlanExample {

    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    /**
     * Each GUI pixel becomes a 2x2 block, so the window is 854x480 and every window coordinate is
     * divided by 2 before it reaches the screen.
     */
    private static final int SCALE = 2;

    /**
     * Set once in main; later file changes replace the plans inside this container, never the
     * container itself.
     */
    private static ContainerTerminalCraftingPlan container;
    private static ContainerScreenTerminalCraftingPlan screen;
    /**
     * Mouse position in GUI pixels, not window pixels, written by move and read both by the
     * handlers and by paintComponent as the hover position for render.
     */
    private static double lastX;
    private static double lastY;
    /**
     * Drags send this button from the last press rather than reading one from the drag event.
     */
    private static int pressedButton;

    /**
     * With no argument, args[0] throws before any window opens; a first file that is not a JSON
     * object also stops start-up, unlike later reloads.
     */
    public static void main(String[] args) throws IOException {
        // Constructing the mod attaches the item stack drawing handler to ITEMSTACK, which must be
        // in place before the screen draws any item.
        new IntegratedTerminals();
        Path path = Paths.get(args[0]);
        JsonObject file = read(path);
        // A file without "live" gives a non-live container; a missing "plan" or "flat" key hands
        // null for that form.
        container = new ContainerTerminalCraftingPlan(0, new Inventory(), readPlan(file), readPlanFlat(file),
                file.has("live") && file.get("live").getAsBoolean());
        screen = new ContainerScreenTerminalCraftingPlan(container, new Inventory(), Component.literal(""));
        Minecraft minecraft = Minecraft.getInstance();
        // The screen is registered before init; the timer exits as soon as Minecraft has no
        // screen, so this must be set before the timer starts.
        minecraft.setScreen(screen);
        screen.init(minecraft, GUI_WIDTH, GUI_HEIGHT);
        // The window, its listeners and the timer are all built on the Swing event thread.
        SwingUtilities.invokeLater(() -> open(path));
    }

    private static void open(Path path) {
        Minecraft minecraft = Minecraft.getInstance();
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics graphics) {
                super.paintComponent(graphics);
                // A fresh 854x480 ARGB image is drawn on each repaint, with partial tick 0 and the
                // last known mouse position for hover effects.
                BufferedImage image = new BufferedImage(GUI_WIDTH * SCALE, GUI_HEIGHT * SCALE, BufferedImage.TYPE_INT_ARGB);
                screen.render(new GuiGraphics(image, SCALE), (int) lastX, (int) lastY, 0);
                graphics.drawImage(image, 0, 0, null);
            }
        };
        panel.setPreferredSize(new Dimension(GUI_WIDTH * SCALE, GUI_HEIGHT * SCALE));
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // The position is updated first so the screen receives the press at this event's
                // point, not at the previous one.
                move(e);
                pressedButton = getButton(e);
                screen.mouseClicked(lastX, lastY, pressedButton);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                move(e);
                screen.mouseReleased(lastX, lastY, getButton(e));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // The old position is kept so the drag delta is in GUI pixels: moving from window
                // x 200 to 206 turns lastX from 100 into 103, a delta of 3.
                double x = lastX;
                double y = lastY;
                move(e);
                screen.mouseDragged(lastX, lastY, pressedButton, lastX - x, lastY - y);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                move(e);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                move(e);
                // The rotation is negated because AWT reports scrolling down as positive while the
                // screen takes positive as up: one notch down gives 1.0 and is sent as -1.0.
                screen.mouseScrolled(lastX, lastY, 0, -e.getPreciseWheelRotation());
            }
        };
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        panel.addMouseWheelListener(mouse);
        // Key events only reach a focusable panel, and focus is requested once the frame is
        // visible.
        panel.setFocusable(true);
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Only the arrows and escape are translated; every other key maps to -1 and is
                // dropped, and scancode and modifiers are always sent as 0.
                int key = switch (e.getKeyCode()) {
                    case KeyEvent.VK_UP -> GLFW.GLFW_KEY_UP;
                    case KeyEvent.VK_DOWN -> GLFW.GLFW_KEY_DOWN;
                    case KeyEvent.VK_LEFT -> GLFW.GLFW_KEY_LEFT;
                    case KeyEvent.VK_RIGHT -> GLFW.GLFW_KEY_RIGHT;
                    case KeyEvent.VK_ESCAPE -> GLFW.GLFW_KEY_ESCAPE;
                    default -> -1;
                };
                if (key != -1) {
                    minecraft.setLastInputType(InputType.KEYBOARD_ARROW);
                    screen.keyPressed(key, 0, 0);
                }
            }

            @Override
            public void keyTyped(KeyEvent e) {
                // Control characters below space and undefined characters are dropped, so only
                // printable text reaches charTyped.
                if (e.getKeyChar() >= ' ' && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
                    screen.charTyped(e.getKeyChar(), 0);
                }
            }
        });

        JFrame frame = new JFrame("Crafting plan");
        // Closing the window ends the whole process.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
        panel.requestFocusInWindow();

        // A one-element array lets the timer lambda update the last seen modification time.
        FileTime[] modified = {lastModified(path)};
        // Every 50 ms, that is 20 times a second, on the event thread: exit check, reload, game
        // time step, screen tick, repaint, in that order.
        new Timer(50, e -> {
            if (minecraft.screen == null) {
                System.exit(0);
            }
            FileTime time = lastModified(path);
            // Any different time triggers a reload, also an older one or the epoch that a deleted
            // file reports.
            if (!time.equals(modified[0])) {
                modified[0] = time;
                try {
                    JsonObject file = read(path);
                    // On failure the old plans stay and modified is already updated, so a broken
                    // file is reported once and only retried after it changes again.
                    container.setCraftingPlans(readPlan(file), readPlanFlat(file));
                } catch (IOException | RuntimeException ex) {
                    System.err.println("Could not read " + path + ": " + ex);
                }
            }
            // The game time moves one tick before screen.tick, so the screen ticks with the new
            // time.
            minecraft.level.setGameTime(minecraft.level.getGameTime() + 1);
            screen.tick();
            panel.repaint();
        }).start();
    }

    private static void move(MouseEvent e) {
        Minecraft.getInstance().setLastInputType(InputType.MOUSE);
        // For example window x 301 becomes GUI x 150.5; the fraction is kept for events and
        // dropped only when rendering.
        lastX = e.getX() / (double) SCALE;
        lastY = e.getY() / (double) SCALE;
    }

    /**
     * Left button, NOBUTTON and any extra buttons all map to left.
     */
    private static int getButton(MouseEvent e) {
        return switch (e.getButton()) {
            case MouseEvent.BUTTON3 -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
            case MouseEvent.BUTTON2 -> GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
            default -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
        };
    }

    private static FileTime lastModified(Path path) {
        try {
            return Files.getLastModifiedTime(path);
        } catch (IOException e) {
            // A missing or unreadable file reports the epoch instead of throwing, which the timer
            // then treats as a change.
            return FileTime.fromMillis(0);
        }
    }

    /**
     * Fails with IOException on read errors and with a runtime exception when the text is not a
     * JSON object.
     */
    private static JsonObject read(Path path) throws IOException {
        return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
    }

    private static ITerminalCraftingPlan<String> readPlan(JsonObject file) {
        return file.has("plan") ? readPlanNode(file.getAsJsonObject("plan")) : null;
    }

    /**
     * Builds the tree depth-first: each child is read completely before its parent node is built,
     * and "id" is the only required key.
     */
    private static ITerminalCraftingPlan<String> readPlanNode(JsonObject plan) {
        List<ITerminalCraftingPlan<String>> dependencies = Lists.newArrayList();
        for (JsonElement dependency : getArray(plan, "dependencies")) {
            dependencies.add(readPlanNode(dependency.getAsJsonObject()));
        }
        List<List<IPrototypedIngredient<?, ?>>> missing = Lists.newArrayList();
        for (JsonElement alternatives : getArray(plan, "missing")) {
            missing.add(readIngredients(alternatives.getAsJsonArray()));
        }
        // Absent keys fall back to quantity 0, durations -1, channel -1 (none), status UNSTARTED,
        // label VALID and no initiator.
        return new TerminalCraftingPlanStatic<>(plan.get("id").getAsString(), dependencies,
                readIngredients(getArray(plan, "outputs")), getStatus(plan), getLong(plan, "quantity", 0),
                getLong(plan, "quantityTotal", 0), readIngredients(getArray(plan, "storage")), missing,
                getLabel(plan), getLong(plan, "tickDuration", -1), getLong(plan, "estimatedTotal", -1),
                getLong(plan, "estimatedRemaining", -1), (int) getLong(plan, "channel", -1), getInitiator(plan));
    }

    private static ITerminalCraftingPlanFlat<String> readPlanFlat(JsonObject file) {
        if (!file.has("flat")) {
            return null;
        }
        JsonObject plan = file.getAsJsonObject("flat");
        List<ITerminalCraftingPlanFlat.IEntry> entries = Lists.newArrayList();
        for (JsonElement element : getArray(plan, "entries")) {
            JsonObject entry = element.getAsJsonObject();
            // Each entry needs an "item" object; absent quantities count as 0.
            entries.add(new TerminalCraftingPlanFlatStatic.Entry(readIngredient(entry.getAsJsonObject("item")),
                    getLong(entry, "storage", 0), getLong(entry, "craft", 0), getLong(entry, "missing", 0)));
        }
        return new TerminalCraftingPlanFlatStatic<>(entries, getStatus(plan), getLong(plan, "quantity", 0),
                getLabel(plan), getLong(plan, "tickDuration", -1), getLong(plan, "estimatedTotal", -1),
                getLong(plan, "estimatedRemaining", -1), (int) getLong(plan, "channel", -1), getInitiator(plan));
    }

    private static List<IPrototypedIngredient<?, ?>> readIngredients(JsonArray items) {
        List<IPrototypedIngredient<?, ?>> ingredients = Lists.newArrayList();
        for (JsonElement item : items) {
            ingredients.add(readIngredient(item.getAsJsonObject()));
        }
        return ingredients;
    }

    private static IPrototypedIngredient<?, ?> readIngredient(JsonObject item) {
        // Count defaults to 1 and is cast from long to int, so values beyond the int range wrap;
        // each call builds a new Item from the id.
        ItemStack stack = new ItemStack(new Item(ResourceLocation.parse(item.get("id").getAsString())),
                (int) getLong(item, "count", 1));
        // Every ingredient is an item stack with match condition 0.
        return new PrototypedIngredient<>(IngredientComponent.ITEMSTACK, stack, 0);
    }

    private static JsonArray getArray(JsonObject object, String key) {
        // An absent key yields an empty array, so the loops above simply add nothing.
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static long getLong(JsonObject object, String key, long fallback) {
        // Throws when the value is present but not a number.
        return object.has(key) ? object.get(key).getAsLong() : fallback;
    }

    private static TerminalCraftingJobStatus getStatus(JsonObject plan) {
        // The status must match an enum constant exactly, case included; any other name makes
        // valueOf throw.
        return plan.has("status") ? TerminalCraftingJobStatus.valueOf(plan.get("status").getAsString())
                : TerminalCraftingJobStatus.UNSTARTED;
    }

    private static String getLabel(JsonObject plan) {
        // Unlike status, the label is upper-cased first, so "running" selects RUNNING, and the
        // plan keeps that label's translation key rather than the name.
        return TerminalCraftingPlanStatic.Label.valueOf(plan.has("label")
                ? plan.get("label").getAsString().toUpperCase(Locale.ENGLISH) : "VALID").getUnlocalizedMessage();
    }

    private static String getInitiator(JsonObject plan) {
        // Null when absent, which the plan types allow.
        return plan.has("initiator") ? plan.get("initiator").getAsString() : null;
    }
}
