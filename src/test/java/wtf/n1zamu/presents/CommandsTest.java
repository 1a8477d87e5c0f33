/*
 * Checks the replies of each subcommand through the test server. It covers the files present after
 * start, the dispatcher's answers, test-mode switching, basehead's comparison of the held head and
 * setcoords' binding toggle.
 */
package wtf.n1zamu.presents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import wtf.n1zamu.presents.animation.AnimationManager;

class CommandsTest extends ServerTest {
    @Test
    void startWritesConfigAndLangFile() {
        // plugins/NPresents under the temporary folder is the plugin's data folder.
        File data = new File(folder.toFile(), "plugins/NPresents");
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "lang/messages_ru.yml").isFile());
    }

    @Test
    void dispatcherAnswersUnknownSubcommandsAndTheConsole() {
        assertEquals(List.of(message("Alex", "command-usage")), run("Alex /npresent"));
        assertEquals(List.of(message("Alex", "command-usage")), run("Alex /npresent nothing"));
        // Sent straight to the server as the console, so no player runs it and the dispatcher
        // answers with only-players.
        server.dispatchCommand(server.getConsoleSender(), "npresent test list");
        assertEquals(List.of("[console] /npresent test list", message("console", "only-players")), run());
    }

    @Test
    void testListsAnimationsAndSwitchesTestMode() {
        run("op Alex");
        List<String> list = run("Alex /npresent test list");
        // Three lines are printed, and the middle one lists every animation type joined by commas.
        assertEquals(3, list.size());
        assertEquals("[Alex]   " + String.join(", ", AnimationManager.ANIMATION_TYPES), list.get(1));
        assertTrue(list.get(2).endsWith("19"));

        // Type names match case-insensitively and are echoed in upper case: bunny_hop enables
        // BUNNY_HOP.
        assertEquals(message("Alex", "test-enabled").replace("%type%", "BUNNY_HOP"),
                run("Alex /npresent test bunny_hop").get(0));
        assertEquals(List.of(message("Alex", "test-disabled")), run("Alex /npresent test off"));
        assertEquals(List.of(message("Alex", "test-already-off")), run("Alex /npresent test off"));
        assertEquals(message("Alex", "test-unknown-animation").replace("%type%", "NOPE"),
                run("Alex /npresent test NOPE").get(0));
        // Without a type, test mode uses the config's animation, and a second bare test switches
        // it off again.
        assertEquals(message("Alex", "test-enabled-config"), run("Alex /npresent test").get(0));
        assertEquals(List.of(message("Alex", "test-disabled")), run("Alex /npresent test"));
    }

    @Test
    void baseheadComparesTheHeldTextureWithTheConfig() {
        run("op Alex");
        assertEquals(List.of(message("Alex", "basehead-hold")), run("Alex /npresent basehead"));
        // hold with no texture gives a head that has none.
        assertEquals(List.of(message("Alex", "basehead-no-texture")), run("Alex hold", "Alex /npresent basehead"));
        assertEquals(List.of(message("Alex", "basehead-texture"), "[Alex] " + TEXTURE, message("Alex", "basehead-match")),
                run("Alex hold " + TEXTURE, "Alex /npresent basehead"));
        // For a head with another texture, the third line reports no match.
        assertEquals(message("Alex", "basehead-no-match"), run("Alex hold abc", "Alex /npresent basehead").get(2));
        assertEquals(List.of(message("Bob", "no-perm")), run("Bob hold " + TEXTURE, "Bob /npresent basehead"));
    }

    @Test
    void setcoordsEntersAndCancelsBindingMode() {
        run("op Alex");
        assertEquals(List.of(message("Alex", "setcoords-usage"), message("Alex", "setcoords-hint")),
                run("Alex /npresent setcoords"));
        assertEquals(List.of(message("Alex", "set-coords-enabled").replace("%command%", "say hi")),
                run("Alex /npresent setcoords say hi"));
        // Repeating setcoords while a command is pending cancels the binding instead of replacing
        // it.
        assertEquals(List.of(message("Alex", "set-coords-cancel")), run("Alex /npresent setcoords say hi"));
        assertEquals(List.of(message("Bob", "no-perm")), run("Bob /npresent setcoords say hi"));
    }
}
