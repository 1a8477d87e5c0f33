/*
 * Checks /npresent search, which finds present-textured heads over later ticks and marks each one
 * by whether a command is bound. It also checks the refusals of bad arguments.
 */
package wtf.n1zamu.presents;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.junit.jupiter.api.Test;

import wtf.n1zamu.presents.util.Messages;

class SearchTest extends ServerTest {
    @Test
    void searchListsPresentHeadsWithTheirStatus() {
        run("op Alex", "place 2 64 2 " + TEXTURE, "place 4 65 4 " + TEXTURE, "place 3 64 3 abc", "place 5 64 5");
        NPresents.getInstance().getDataBase().addCommand(new Location(Bukkit.getWorld("world"), 4, 65, 4), "say hi");

        // Two lines are printed at once, and the results arrive only after waiting.
        assertEquals(2, run("Alex /npresent search 10 60 70").size());
        List<String> found = run("wait 20");
        // Only the two heads with the present texture are listed. The head at 3 64 3 has another
        // texture and the one at 5 64 5 has none.
        assertEquals(List.of(message("Alex", "search-found").replace("%count%", "2"),
                "[Alex]  - 2 64 2 " + entryStatus("search-no-cmd"),
                "[Alex]  - 4 65 4 " + entryStatus("search-has-cmd")), found);

        // Batches run two ticks apart, so a head placed after the first tick is found by a later one.
        run("Alex /npresent search 20 0 255", "wait 1", "place 20 64 20 " + TEXTURE);
        assertEquals(message("Alex", "search-found").replace("%count%", "3"), run("wait 30").get(0));

        run("Alex /npresent search 1");
        // With nothing in reach, only search-not-found is printed after the wait.
        assertEquals(List.of(message("Alex", "search-not-found")), run("wait 2000"));
    }

    @Test
    void searchRefusesBadArguments() {
        run("op Alex");
        // A minimum of 70 above a maximum of 60 is refused.
        assertEquals(List.of(message("Alex", "search-min-max-error")), run("Alex /npresent search 10 70 60"));
        assertEquals(List.of(message("Alex", "search-usage"), message("Alex", "search-example")),
                run("Alex /npresent search abc"));
        assertEquals(List.of(message("Bob", "no-perm")), run("Bob /npresent search"));
    }

    private static String entryStatus(String key) {
        // Entries print the status text without colour codes.
        return ChatColor.stripColor(Messages.raw(key));
    }
}
