/*
 * Starts and stops the plugin. Enabling fills the shared static instance, then the config,
 * messages, database connection and animation manager, and only then registers the npresent
 * executor and break listener, which reach those objects through getInstance. Disabling removes
 * animation stands before it closes the database.
 */
package wtf.n1zamu.presents;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import wtf.n1zamu.presents.animation.AnimationManager;
import wtf.n1zamu.presents.command.CommandManager;
import wtf.n1zamu.presents.database.IDataBase;
import wtf.n1zamu.presents.database.impl.SQLiteDataBase;
import wtf.n1zamu.presents.listener.PresentListener;
import wtf.n1zamu.presents.util.Messages;

public class NPresents extends JavaPlugin {
    private static NPresents instance;

    private IDataBase dataBase;
    private AnimationManager animationManager;

    @Override
    public void onEnable() {
        // Set first because SQLiteDataBase.connect finds the data folder through getInstance,
        // which would still be null otherwise.
        instance = this;
        saveDefaultConfig();
        Messages.load();
        dataBase = new SQLiteDataBase();
        dataBase.connect();
        animationManager = new AnimationManager(this);
        getCommand("npresent").setExecutor(new CommandManager());
        Bukkit.getPluginManager().registerEvents(new PresentListener(), this);
    }

    @Override
    public void onDisable() {
        // The stands go before the database closes.
        if (animationManager != null) animationManager.removeAll();
        if (dataBase != null) dataBase.disconnect();
    }

    public static NPresents getInstance() {
        return instance;
    }

    public IDataBase getDataBase() {
        return dataBase;
    }

    public AnimationManager getAnimationManager() {
        return animationManager;
    }
}
