/*
 * Stores bound commands and collections in two SQLite tables keyed by world name and block
 * coordinates, and the collected table adds the player name to that key. Public methods turn a
 * Location into that key and go through prepare, update or count, which bind values in order and
 * rethrow any SQLException as IllegalStateException. connect must run before the query methods,
 * because they all use the connection it opens.
 */
package wtf.n1zamu.presents.database.impl;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

import wtf.n1zamu.presents.NPresents;
import wtf.n1zamu.presents.database.IDataBase;

/**
 * Keeps presents in presents.db in the plugin's folder. A present is a block location; players are
 * keyed by name.
 */
public class SQLiteDataBase implements IDataBase {
    /**
     * Opened by connect and set back to null by disconnect.
     */
    private Connection connection;

    @Override
    public void connect() {
        File file = new File(NPresents.getInstance().getDataFolder(), "presents.db");
        file.getParentFile().mkdirs();
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                // These primary keys let a block hold at most one command and let a player collect
                // a given block at most once. addCommand and addPresent rely on them.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS presents (world TEXT NOT NULL, x INTEGER NOT NULL, "
                        + "y INTEGER NOT NULL, z INTEGER NOT NULL, command TEXT NOT NULL, PRIMARY KEY (world, x, y, z))");
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS collected (player TEXT NOT NULL, world TEXT NOT NULL, "
                        + "x INTEGER NOT NULL, y INTEGER NOT NULL, z INTEGER NOT NULL, PRIMARY KEY (player, world, x, y, z))");
            }
        } catch (SQLException e) {
            // Rethrown unchecked with the file path, so the caller does not carry on without a
            // connection.
            throw new IllegalStateException("Could not open " + file, e);
        }
    }

    @Override
    public void disconnect() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            // A failed close is only logged. The field is cleared either way, so a later connect
            // opens a fresh connection.
            NPresents.getInstance().getLogger().warning("Could not close the database: " + e.getMessage());
        }
        connection = null;
    }

    @Override
    public void clear() {
        update("DELETE FROM collected");
        update("DELETE FROM presents");
    }

    @Override
    public int getTotalPresents() {
        return count("SELECT COUNT(*) FROM presents");
    }

    @Override
    public int getPlayerPresents(Player player) {
        return count("SELECT COUNT(*) FROM collected WHERE player = ?", player.getName());
    }

    @Override
    public String getCommand(Location location) {
        try (PreparedStatement statement = prepare("SELECT command FROM presents WHERE world = ? AND x = ? AND y = ? AND z = ?",
                location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
             ResultSet result = statement.executeQuery()) {
            // No row means no command is bound there. The result is then the empty string, not
            // null, which is what PresentListener tests for.
            return result.next() ? result.getString(1) : "";
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void addCommand(Location location, String command) {
        // REPLACE lets a second binding on the same block overwrite the first: binding "say one"
        // and then "say two" leaves "say two".
        update("INSERT OR REPLACE INTO presents (world, x, y, z, command) VALUES (?, ?, ?, ?, ?)",
                location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ(), command);
    }

    @Override
    public void addPresent(Location location, Player player) {
        // IGNORE turns a repeated collection into a no-op, so Alex collecting one block twice
        // still counts 1.
        update("INSERT OR IGNORE INTO collected (player, world, x, y, z) VALUES (?, ?, ?, ?, ?)",
                player.getName(), location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public void removePresent(Location location) {
        // Only block coordinates form the key, so a Location at 1.7, 64.2, 1.9 maps to block 1,
        // 64, 1. Collections of the block are deleted too, so players' counts drop along with the
        // total.
        Object[] key = {location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ()};
        update("DELETE FROM collected WHERE world = ? AND x = ? AND y = ? AND z = ?", key);
        update("DELETE FROM presents WHERE world = ? AND x = ? AND y = ? AND z = ?", key);
    }

    @Override
    public boolean isPresentCollected(Location location, Player player) {
        return count("SELECT COUNT(*) FROM collected WHERE player = ? AND world = ? AND x = ? AND y = ? AND z = ?",
                player.getName(), location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ()) > 0;
    }

    @Override
    public List<Location> getAllPresentLocations() {
        List<Location> locations = new ArrayList<>();
        try (PreparedStatement statement = prepare("SELECT world, x, y, z FROM presents");
             ResultSet result = statement.executeQuery()) {
            while (result.next()) {
                // Locations come back at whole block corners. A world that is not loaded makes
                // Bukkit.getWorld return null, so that Location has a null world.
                locations.add(new Location(Bukkit.getWorld(result.getString(1)),
                        result.getInt(2), result.getInt(3), result.getInt(4)));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return locations;
    }

    /**
     * Binds values to parameters 1, 2 and onward in array order, so callers must pass them in the
     * order the SQL names them and must close the statement.
     */
    private PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    private void update(String sql, Object... values) {
        try (PreparedStatement statement = prepare(sql, values)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private int count(String sql, Object... values) {
        try (PreparedStatement statement = prepare(sql, values);
             ResultSet result = statement.executeQuery()) {
            return result.next() ? result.getInt(1) : 0;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
