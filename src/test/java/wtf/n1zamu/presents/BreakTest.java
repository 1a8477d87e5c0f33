/*
 * Drives the break listener through the test server by placing textured heads, binding commands
 * and breaking heads as players. It then checks the printed lines, stored commands, block types
 * and animation state. bindPresent is the shared setup: it puts a present at 3 64 3 and binds its
 * command with one break.
 */
package wtf.n1zamu.presents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import wtf.n1zamu.presents.animation.AnimationManager;

class BreakTest extends ServerTest {
    /**
     * The stand spawned for the present at 3 64 3 is centred at 3.5 on x and z and sits at y 62.7,
     * below the head.
     */
    private static final String SPAWNED = "[world] spawned ARMOR_STAND at 3.50 62.70 3.50";

    private void bindPresent(String command) {
        // op lets Alex use setcoords, and players without it get no-perm, as CommandsTest shows.
        run("op Alex", "place 3 64 3 " + TEXTURE, "Alex /npresent setcoords " + command);
        assertEquals(List.of(message("Alex", "set-coords-success").replace("%command%", command)
                .replace("%x%", "3").replace("%y%", "64").replace("%z%", "3")), run("Alex break 3 64 3"));
    }

    @Test
    void bindingModeBindsTheCommandAndKeepsTheHead() {
        bindPresent("say hi");
        assertEquals("say hi", NPresents.getInstance().getDataBase().getCommand(new Location(Bukkit.getWorld("world"), 3, 64, 3)));
        assertEquals(Material.PLAYER_HEAD, Bukkit.getWorld("world").getBlockAt(3, 64, 3).getType());
        // Binding mode ended: the next break collects the present.
        assertEquals("[console] /say hi", run("Alex break 3 64 3").get(0));
    }

    @Test
    void collectingRunsTheCommandOnce() {
        bindPresent("give %player% diamond 1");
        assertEquals(List.of("[console] /give Bob diamond 1", SPAWNED,
                message("Bob", "present-found").replace("%count%", "1").replace("%total%", "1")), run("Bob break 3 64 3"));
        // After 200 ticks the stand has risen from 62.70 to 66.70 and has been removed.
        assertTrue(run("wait 200").contains("[world] removed ARMOR_STAND at 3.50 66.70 3.50"));
        assertEquals(List.of(message("Bob", "present-already-collected")), run("Bob break 3 64 3"));
        assertEquals(Material.PLAYER_HEAD, Bukkit.getWorld("world").getBlockAt(3, 64, 3).getType());
    }

    @Test
    void otherHeadsAndUnboundPresentsBreakAsUsual() {
        // Three heads: the present texture with no command bound, a head with another texture, and
        // a head with no texture.
        run("place 3 64 3 " + TEXTURE, "place 5 64 5 abc", "place 6 64 6");
        assertEquals(List.of("[world] Bob broke PLAYER_HEAD at 3.00 64.00 3.00"), run("Bob break 3 64 3"));
        assertEquals(List.of("[world] Bob broke PLAYER_HEAD at 5.00 64.00 5.00"), run("Bob break 5 64 5"));
        assertEquals(List.of("[world] Bob broke PLAYER_HEAD at 6.00 64.00 6.00"), run("Bob break 6 64 6"));
    }

    @Test
    void testModePlaysWithoutRecordingAndStopRemovesTheStand() {
        bindPresent("say hi");
        run("Alex /npresent test SPIRAL_UP");
        assertEquals(List.of(SPAWNED), run("Alex break 3 64 3"));
        // One animation at a time per block.
        assertEquals(List.of(), run("Alex break 3 64 3"));
        // Test mode recorded no collection for Alex.
        assertEquals(0, NPresents.getInstance().getDataBase().getPlayerPresents(server.player("Alex")));
        assertTrue(run("wait 100").contains("[world] sound ENTITY_FIREWORK_ROCKET_TWINKLE at 3.50 67.80 3.50"));

        // Leaving test mode and re-entering it with the config's animation starts a stand that
        // only the server stop removes. run() with no actions then just drains the printed lines.
        run("Alex /npresent test off", "Alex /npresent test", "Alex break 3 64 3");
        server.stop();
        assertEquals(List.of("[world] removed ARMOR_STAND at 3.50 62.70 3.50"), run());
    }

    @Test
    void everyAnimationPlaysToItsEnd() {
        bindPresent("say hi");
        for (String type : AnimationManager.ANIMATION_TYPES) {
            run("Alex /npresent test " + type);
            assertEquals(List.of(SPAWNED), run("Alex break 3 64 3"), type);
            List<String> played = run("wait 250");
            // For every type, the last line within 250 ticks is the stand's removal.
            assertTrue(played.get(played.size() - 1).startsWith("[world] removed ARMOR_STAND"), type);
            assertFalse(NPresents.getInstance().getAnimationManager().isAnimating(new Location(Bukkit.getWorld("world"), 3, 64, 3)), type);
            run("Alex /npresent test off");
        }
    }
}
