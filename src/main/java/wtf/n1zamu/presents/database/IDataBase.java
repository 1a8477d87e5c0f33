/*
 * Describes storage for present locations, the command tied to each location, and which players
 * collected which presents, plus connect, disconnect and clear calls.
 */
package wtf.n1zamu.presents.database;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface IDataBase {
    void connect();
    void disconnect();

    void clear();

    int getTotalPresents();
    int getPlayerPresents(Player player);
    String getCommand(Location location);
    void addCommand(Location location, String command);
    void addPresent(Location location, Player player);
    void removePresent(Location location);
    boolean isPresentCollected(Location location, Player player);
    List<Location> getAllPresentLocations();
}
