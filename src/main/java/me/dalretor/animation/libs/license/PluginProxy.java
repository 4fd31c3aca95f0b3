package me.dalretor.animation.libs.license;

import java.io.File;
import java.io.InputStream;

/**
 * What the licence check needs from the plug-in.
 */
public interface PluginProxy {

    File getDataFolder();

    void info(String message);

    InputStream getResource(String path);

    void disablePlugin();

    boolean isPrimaryThread();
}
