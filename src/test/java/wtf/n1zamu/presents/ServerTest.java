package wtf.n1zamu.presents;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;
import wtf.n1zamu.presents.command.impl.CommandSetCoords;
import wtf.n1zamu.presents.command.impl.CommandTest;
import wtf.n1zamu.presents.util.Messages;

/**
 * Starts the stand-in server in a fresh folder with the plug-in from the test class path, as the
 * README's start command does with the jar.
 */
public abstract class ServerTest {
    /**
     * present.texture in the default config matches this texture; the break and search tests rely
     * on that.
     */
    protected static final String TEXTURE = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjQ4OGI1YzM0Mzg1ZTYwMmMwZTg2MDk2NzI5MGIxMzMwZDI3Y2EzMmUxOTMxODhmN2RhODE5OTBkODdlODkwYyJ9fX0=";

    @TempDir
    protected Path folder;
    protected StandInServer server;
    private final List<String> lines = new ArrayList<>();
    /**
     * Index of the first line not yet returned by run.
     */
    private int seen;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder.toFile(), lines::add);
        server.load(ServerTest.class.getClassLoader());
    }

    @AfterEach
    void stop() {
        server.stop();
        // These static collections outlive the plugin. Without clearing them, binding and test
        // mode carry over into the next test.
        CommandSetCoords.pendingPlayers.clear();
        CommandTest.testPlayers.clear();
        CommandTest.testAnimationType.clear();
    }

    /** Carries out the actions and returns the lines printed since the last call. */
    protected List<String> run(String... actions) {
        for (String action : actions) server.run(action);
        // Copied because subList is a view of a list that keeps growing.
        List<String> printed = new ArrayList<>(lines.subList(seen, lines.size()));
        seen = lines.size();
        return printed;
    }

    /** The lang line as the server prints it to that player. */
    protected static String message(String player, String key) {
        // The expected lines have their colour codes stripped.
        return "[" + player + "] " + ChatColor.stripColor(Messages.get(key));
    }
}
