/*
 * Tests how GuiCraftingPlan flattens a plan into display elements and formats tick durations, and
 * checks that every translation key the main sources use is present in the English language file.
 * Plans are built with PlanFixture. The key check reads src/main/java and the language file as
 * text through relative paths, so it depends on running from the project root.
 */
package org.dradelix.integratedterminals.client.gui.container.component;

import static org.dradelix.integratedterminals.client.gui.container.component.PlanFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.dradelix.integratedterminals.api.terminalstorage.crafting.ITerminalCraftingPlan;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingJobStatus;
import org.dradelix.integratedterminals.api.terminalstorage.crafting.TerminalCraftingPlanStatic;
import org.dradelix.integratedterminals.client.gui.container.component.GuiCraftingPlan.Element;
import org.junit.jupiter.api.Test;

class GuiCraftingPlanTest {

    /**
     * Root r crafts 6 of 8 from job a, takes 3 s from storage and has two missing slots: one with
     * alternatives m and n of 2 each, and one empty.
     */
    private static ITerminalCraftingPlan<String> planWithLeaves() {
        return new TerminalCraftingPlanStatic<>("r", List.of(plan("a", TerminalCraftingJobStatus.CRAFTING, 4, 4)),
                List.of(item("r", 1)), TerminalCraftingJobStatus.CRAFTING, 6, 8, List.of(item("s", 3)),
                List.of(List.of(item("m", 2), item("n", 2)), List.of()), VALID, -1, -1, -1, -1, null);
    }

    @Test
    void getElementsListsJobsInPreOrderThenStoredAndMissingLeaves() {
        List<Element> elements = GuiCraftingPlan.getElements(planWithLeaves());
        // The root's children are exactly the next four elements.
        assertEquals(elements.subList(1, 5), elements.get(0).getChildren());
        // Jobs come first in pre-order, then stored leaves, then one missing leaf per slot shown
        // as INVALID; the empty slot still gets a leaf, with 0 missing and no alternatives.
        assertEquals(List.of("0 job 6/8", "1 job 4/4", "1 stored 3", "1 INVALID missing 2 of 2",
                "1 INVALID missing 0 of 0"), elements.stream()
                .map(e -> e.getIndent() + (e.isCraftingJob() ? " job " + e.getCraftQuantity() + "/" + e.getCraftQuantityTotal()
                        : e.isStoredIngredient() ? " stored " + e.getStorageQuantity()
                        : " " + e.getStatus() + " missing " + e.getMissingQuantity() + " of " + e.getOutputs().get(0).size()))
                .toList());
        // Job ids are the hash codes of the plan ids.
        assertEquals(List.of("r".hashCode(), "a".hashCode()), ids(elements.subList(0, 2)));
        // A second flattening of an equal plan yields the same ids, so ids are stable between
        // calls.
        assertEquals(ids(elements), ids(GuiCraftingPlan.getElements(planWithLeaves())));
        // The leaves, which have no plan id, still get ids distinct from each other and from the
        // jobs.
        assertEquals(5, Set.copyOf(ids(elements)).size());
    }

    @Test
    void durationStringsDropLeadingZeroUnitsAndReadUnknownWhenNegative() {
        // Durations are in ticks at 20 per second, truncated: 79 ticks is 3.95 s, shown as 3s;
        // 1300 ticks is 65 s, shown as 1m 5s.
        assertEquals("0s", GuiCraftingPlan.getDurationString(0));
        assertEquals("3s", GuiCraftingPlan.getDurationString(79));
        assertEquals("1m 5s", GuiCraftingPlan.getDurationString(1300));
        // 72060 ticks is 3603 s; once hours lead, a zero minute is still shown.
        assertEquals("1h 0m 3s", GuiCraftingPlan.getDurationString(3603 * 20));
        assertEquals("Unknown", GuiCraftingPlan.getDurationString(-1));
        // This overload puts the formatted duration into the translated message of the given key.
        assertEquals("Remaining: 1m 5s", GuiCraftingPlan.getDurationString(
                "gui.integratedterminals.terminal_crafting_job.craftingplan.duration.remaining", 1300));
    }

    @Test
    void everyTranslationKeyInTheSourcesIsInTheLanguageFile() throws IOException {
        // Keys come from three sources: literal strings with the prefix, LegendEntry names under
        // the legend prefix, and constants that are later joined with ".desc".
        String prefix = "gui.integratedterminals.";
        // The key must end in a word character, so prefix fragments ending in a dot that are built
        // upon are not taken as keys.
        Pattern literal = Pattern.compile("\"(gui\\.integratedterminals\\.[\\w.]*\\w)\"");
        Pattern legend = Pattern.compile("LegendEntry\\(\"(\\w+)\"");
        // Captures NAME = "key" assignments, giving the constant name in group 1 and the key in
        // group 2.
        Pattern constant = Pattern.compile("(\\w+) = " + literal.pattern());
        Set<String> keys = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                String source = Files.readString(file);
                for (Matcher m = literal.matcher(source); m.find(); ) {
                    keys.add(m.group(1));
                }
                for (Matcher m = legend.matcher(source); m.find(); ) {
                    keys.add(prefix + "craftingplan.graph.legend." + m.group(1));
                }
                for (Matcher m = constant.matcher(source); m.find(); ) {
                    // The .desc key counts only where that constant is actually concatenated with
                    // ".desc" in the same file.
                    if (source.contains(m.group(1) + " + \".desc\"")) {
                        keys.add(m.group(2) + ".desc");
                    }
                }
            }
        }
        // Status keys are assembled from enum names rather than written out as literals, so they
        // are added here, each with its .desc key.
        for (TerminalCraftingJobStatus status : TerminalCraftingJobStatus.values()) {
            String key = prefix + "craftingplan.status." + status.name().toLowerCase(Locale.ENGLISH);
            keys.add(key);
            keys.add(key + ".desc");
        }
        JsonObject language = JsonParser.parseString(Files.readString(
                Path.of("src/main/resources/assets/integratedterminals/lang/en_us.json"))).getAsJsonObject();
        // Keeps the last assertion from passing trivially when the scan finds no sources.
        assertTrue(keys.size() > 50);
        // Comparing with an empty list makes a failure print the missing keys.
        assertEquals(List.of(), keys.stream().filter(key -> !language.has(key)).toList());
    }
}
