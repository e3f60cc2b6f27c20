/*
 * Shared test helpers: builders for plans, flat plans and elements, plus opening
 * ContainerScreenTerminalCraftingPlan at a fixed 427 by 240 GUI size, clicking on it and capturing
 * what it draws. Screens go through the Minecraft singleton, so the open screen, game time, last
 * input type, graph fullscreen flag and tree-list config carry across tests until reset runs.
 * Graph helpers locate nodes by probing getPlacementAt over the viewport and convert layout
 * coordinates to view pixels with toViewX and toViewY. Recording draws into a BufferedImage while
 * logging every string and tooltip.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.InputType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.dradelix.commoncapabilities.api.ingredient.IPrototypedIngredient;
import org.dradelix.commoncapabilities.api.ingredient.IngredientComponent;
import org.dradelix.commoncapabilities.api.ingredient.PrototypedIngredient;
import org.dradelix.integratedterminals.GeneralConfig;
import org.dradelix.integratedterminals.IntegratedTerminals;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.*;
import org.dradelix.integratedterminals.client.gui.container.ContainerScreenTerminalCraftingPlan;
import org.dradelix.integratedterminals.client.gui.container.component.CraftingPlanGraphLayout.Placement;
import org.dradelix.integratedterminals.client.gui.container.component.GuiCraftingPlan.Element;
import org.dradelix.integratedterminals.inventory.container.ContainerTerminalCraftingPlan;

/**
 * Builds plans and elements, opens the screen as the host does and records what it draws.
 */
final class PlanFixture {

    static final int WIDTH = 427;
    static final int HEIGHT = 240;
    /**
     * The label every plan built here passes as its validity label.
     */
    static final String VALID = TerminalCraftingPlanStatic.Label.VALID.getUnlocalizedMessage();

    static {
        // Constructs the mod once, when the fixture class is first initialised and before any
        // builder runs.
        new IntegratedTerminals();
    }

    private PlanFixture() {
    }

    static IPrototypedIngredient<?, ?> item(String id, int count) {
        // A new Item per call, named by the id; GuiGraphics.renderItem draws it as a square
        // coloured from the id's hash.
        return new PrototypedIngredient<>(IngredientComponent.ITEMSTACK, new ItemStack(new Item(ResourceLocation.parse(id)), count), 0);
    }

    static List<List<IPrototypedIngredient<?, ?>>> slots(IPrototypedIngredient<?, ?>... alternatives) {
        // One slot holding all the given alternatives.
        return List.of(List.of(alternatives));
    }

    /**
     * A job producing one item named like its id.
     */
    @SafeVarargs
    static TerminalCraftingPlanStatic<String> plan(String id, TerminalCraftingJobStatus status, long quantity, long total,
                                                   ITerminalCraftingPlan<String>... dependencies) {
        // The output is one item with the plan's own id, with no storage and no dependencies
        // beyond those given.
        return plan(id, List.of(item(id, 1)), status, quantity, total, List.of(), List.of(dependencies));
    }

    static TerminalCraftingPlanStatic<String> plan(String id, List<IPrototypedIngredient<?, ?>> outputs,
                                                   TerminalCraftingJobStatus status, long quantity, long total,
                                                   List<IPrototypedIngredient<?, ?>> storage,
                                                   List<ITerminalCraftingPlan<String>> dependencies) {
        // The empty list means no missing ingredients.
        return new TerminalCraftingPlanStatic<>(id, dependencies, outputs, status, quantity, total, storage, List.of(),
                VALID, -1, -1, -1, -1, null);
    }

    /**
     * r crafts from a (a leaf job), b (with the leaf job c below it) and 3 s taken from storage.
     */
    static TerminalCraftingPlanStatic<String> tree(TerminalCraftingJobStatus status) {
        // Every node shares the given status; the root crafts 8 of 8.
        return plan("r", List.of(item("r", 1)), status, 8, 8, List.of(item("s", 3)), List.of(
                plan("a", status, 4, 4),
                plan("b", status, 2, 2, plan("c", status, 1, 1))));
    }

    static TerminalCraftingPlanFlatStatic<String> flat() {
        // Mirrors tree: a is crafted 4 times and 3 s come from storage, out of 8.
        return new TerminalCraftingPlanFlatStatic<>(List.of(
                new TerminalCraftingPlanFlatStatic.Entry(item("a", 4), 0, 4, 0),
                new TerminalCraftingPlanFlatStatic.Entry(item("s", 3), 3, 0, 0)),
                TerminalCraftingJobStatus.UNSTARTED, 8, VALID, -1, -1, -1, -1, null);
    }

    static Element job(int id, int indent, TerminalCraftingJobStatus status, long craft, long total, Element... children) {
        // Output item x followed by the id, no storage, the given craft and total, and the
        // status's colour.
        Element element = new Element(id, indent, slots(item("x" + id, 1)), 0, craft, total, 0, status.getColor(), status)
                .markCraftingJob();
        // Children are added in argument order, so ids lists follow that order.
        for (Element child : children) {
            element.addChild(child);
        }
        return element;
    }

    static Element stored(int id, int indent) {
        // Two units from storage, nothing to craft, UNSTARTED.
        return new Element(id, indent, slots(item("s" + id, 2)), 2, 0, 0, 0, 0, TerminalCraftingJobStatus.UNSTARTED)
                .markStoredIngredient();
    }

    static List<Integer> ids(List<Element> elements) {
        return elements.stream().map(Element::getId).toList();
    }

    static ContainerScreenTerminalCraftingPlan preview() {
        // A non-live screen over the standard tree and flat plans.
        return open(tree(TerminalCraftingJobStatus.UNSTARTED), flat(), false);
    }

    static ContainerScreenTerminalCraftingPlan open(ITerminalCraftingPlan<?> plan, ITerminalCraftingPlanFlat<?> flat, boolean live) {
        ContainerTerminalCraftingPlan container = new ContainerTerminalCraftingPlan(0, new Inventory(), plan, flat, live);
        ContainerScreenTerminalCraftingPlan screen = new ContainerScreenTerminalCraftingPlan(container, new Inventory(), Component.literal(""));
        // Set before init so the screen is already the current screen while it builds its widgets.
        Minecraft.getInstance().setScreen(screen);
        screen.init(Minecraft.getInstance(), WIDTH, HEIGHT);
        return screen;
    }

    static void reset() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        // The level and its game time are shared by all tests, so each test starts again from time
        // 0.
        minecraft.level.setGameTime(0);
        minecraft.setLastInputType(InputType.NONE);
        // The fullscreen flag is static on the toggler and would otherwise carry over to the next
        // screen.
        GuiCraftingPlanToggler.setGraphFullscreen(false);
        GeneralConfig.craftingPlanTreeListEnabled = true;
    }

    static <T> List<T> widgets(Screen screen, Class<T> type) {
        // Keeps child order, so the first match is the first widget of that type added.
        return screen.children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    static GuiCraftingPlanGraph graph(Screen screen) {
        // Null when the screen holds no graph widget.
        return widgets(screen, GuiCraftingPlanGraph.class).stream().findFirst().orElse(null);
    }

    static Button button(Screen screen, String key) {
        // Matches on the translated label, so the key must translate to the button's exact text;
        // throws when no button matches.
        String message = Component.translatable(key).getString();
        return widgets(screen, Button.class).stream().filter(b -> b.getMessage().getString().equals(message))
                .findFirst().orElseThrow();
    }

    static void click(Screen screen, double x, double y) {
        // Press then release at the same point with button 0.
        screen.mouseClicked(x, y, 0);
        screen.mouseReleased(x, y, 0);
    }

    static void click(Screen screen, Button button) {
        // One pixel inside the top-left corner, so the click lands on the button rather than its
        // edge.
        click(screen, button.getX() + 1, button.getY() + 1);
    }

    static Recording render(Screen screen, int mouseX, int mouseY) {
        // A fresh recording per call, so texts and tooltips hold only this frame.
        Recording graphics = new Recording();
        screen.render(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /**
     * The placements hit anywhere in the viewport.
     */
    static List<Placement<Element>> placements(GuiCraftingPlanGraph graph) {
        // A LinkedHashSet drops repeat hits and keeps first-hit order: rows from the top, left to
        // right within a row.
        Set<Placement<Element>> hit = new LinkedHashSet<>();
        // Probes every second pixel in both directions across the inner area.
        for (int y = graph.getInnerTop(); y < graph.getInnerTop() + graph.getInnerHeight(); y += 2) {
            for (int x = graph.getInnerLeft(); x < graph.getInnerLeft() + graph.getInnerWidth(); x += 2) {
                var placement = graph.getPlacementAt(x, y);
                if (placement != null) {
                    hit.add(placement);
                }
            }
        }
        return new ArrayList<>(hit);
    }

    static Placement<Element> find(GuiCraftingPlanGraph graph, String planId) {
        // Element ids are plan id hash codes, so this finds a job by its plan id; it is null when
        // that node is not placed, for example when collapsed.
        return placements(graph).stream().filter(p -> p.getNode().getId() == planId.hashCode()).findFirst().orElse(null);
    }

    static int centerX(GuiCraftingPlanGraph graph, Placement<Element> placement) {
        // A placement is a square of getSize on both axes, so its centre is half the size in from
        // its corner.
        return graph.toViewX(placement.getX() + placement.getSize() / 2.0);
    }

    static int centerY(GuiCraftingPlanGraph graph, Placement<Element> placement) {
        return graph.toViewY(placement.getY() + placement.getSize() / 2.0);
    }

    static void clickNode(Screen screen, GuiCraftingPlanGraph graph, String planId) {
        var placement = find(graph, planId);
        click(screen, centerX(graph, placement), centerY(graph, placement));
    }

    static double zoom(GuiCraftingPlanGraph graph) {
        // Measured over 1000 layout units because toViewX returns an int; over one unit the
        // rounding would swamp the zoom.
        return (graph.toViewX(1000) - graph.toViewX(0)) / 1000.0;
    }

    static int[] origin(GuiCraftingPlanGraph graph) {
        // Where layout point 0, 0 lands relative to the viewport's inner top-left corner.
        return new int[] {graph.toViewX(0) - graph.getInnerLeft(), graph.toViewY(0) - graph.getInnerTop()};
    }

    /**
     * Records the strings drawn and the lines of every tooltip.
     */
    static class Recording extends GuiGraphics {
        final List<String> texts = new ArrayList<>();
        final List<List<String>> tooltips = new ArrayList<>();

        Recording() {
            // GUI scale 1, so image pixels are GUI pixels.
            super(new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB));
        }

        @Override
        public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
            // drawCenteredString and the tooltip lines reach this overload too, so their text is
            // also recorded.
            this.texts.add(text);
            return super.drawString(font, text, x, y, color, shadow);
        }

        @Override
        public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
            this.tooltips.add(lines.stream().map(Component::getString).toList());
            super.renderComponentTooltip(font, lines, x, y);
        }

        int[] pixels(int x0, int y0, int x1, int y1) {
            // ARGB values of the rectangle from x0, y0 up to but excluding x1, y1, row by row.
            return getImage().getRGB(x0, y0, x1 - x0, y1 - y0, null, 0, x1 - x0);
        }
    }
}
