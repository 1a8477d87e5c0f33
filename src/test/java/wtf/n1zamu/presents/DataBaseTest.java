/*
 * Exercises SQLiteDataBase through the plugin's instance: overwriting a binding, block-level keys,
 * duplicate collections, data surviving a reconnect, removal and clearing.
 */
package wtf.n1zamu.presents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import wtf.n1zamu.presents.database.IDataBase;

class DataBaseTest extends ServerTest {
    @Test
    void dataBaseKeepsPresentsAndCollections() {
        IDataBase dataBase = NPresents.getInstance().getDataBase();
        Location first = new Location(Bukkit.getWorld("world"), 1, 64, 1);
        Location second = new Location(Bukkit.getWorld("world"), -2, 70, 5);
        Player alex = server.player("Alex");
        Player bob = server.player("Bob");

        // An unbound block gives the empty string, not null.
        assertEquals("", dataBase.getCommand(first));
        dataBase.addCommand(first, "say one");
        dataBase.addCommand(first, "say two");
        dataBase.addCommand(second, "say %player%");
        // Adding 0.7, 0.2 and 0.9 stays inside block 1, 64, 1, so the lookup still finds the
        // second binding.
        assertEquals("say two", dataBase.getCommand(first.clone().add(0.7, 0.2, 0.9)));
        // Two blocks are counted, even though first was bound twice.
        assertEquals(2, dataBase.getTotalPresents());
        assertEquals(Set.of(first, second), new HashSet<>(dataBase.getAllPresentLocations()));

        dataBase.addPresent(first, alex);
        // The repeated collection is ignored, so Alex ends with 2, one for each block.
        dataBase.addPresent(first, alex);
        dataBase.addPresent(second, alex);
        dataBase.addPresent(second, bob);
        assertTrue(dataBase.isPresentCollected(first, alex));
        assertFalse(dataBase.isPresentCollected(first, bob));
        assertEquals(2, dataBase.getPlayerPresents(alex));

        // Reconnecting reopens the same presents.db file, so the data is still there.
        dataBase.disconnect();
        dataBase.connect();
        assertEquals("say %player%", dataBase.getCommand(second));
        assertEquals(1, dataBase.getPlayerPresents(bob));

        // Removing second also drops Bob's and Alex's collections of it, so Alex goes from 2 to 1.
        dataBase.removePresent(second);
        assertEquals("", dataBase.getCommand(second));
        assertFalse(dataBase.isPresentCollected(second, bob));
        assertEquals(1, dataBase.getTotalPresents());
        assertEquals(1, dataBase.getPlayerPresents(alex));

        dataBase.clear();
        assertEquals(0, dataBase.getTotalPresents());
        assertEquals(0, dataBase.getPlayerPresents(alex));
        assertEquals(List.of(), dataBase.getAllPresentLocations());
    }
}
