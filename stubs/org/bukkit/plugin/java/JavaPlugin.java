// Stand-in for the Bukkit server API: the base class of a plug-in's main class (plugin.yml "main").
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private Logger logger;
    private volatile boolean enabled;

    /** Called by the server before onLoad. */
    public final void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage("[" + name + "] " + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(Bukkit.getLogger());
    }

    public void onLoad() { }
    public void onEnable() { }
    public void onDisable() { }

    @Override
    public final String getName() { return name; }

    @Override
    public final File getDataFolder() { return dataFolder; }

    public final Logger getLogger() { return logger; }

    @Override
    public final boolean isEnabled() { return enabled; }

    /** Called by the server around onEnable and onDisable. */
    public final void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override
    public InputStream getResource(String path) { return getClass().getClassLoader().getResourceAsStream(path); }

    /** Copies the resource into the data folder under the same path; an existing file is kept unless replace. */
    public void saveResource(String path, boolean replace) {
        path = path.replace('\\', '/');
        File out = new File(dataFolder, path);
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
