// Stand-in for the Bukkit server API: a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;

public interface Plugin {
    String getName();
    File getDataFolder();

    /** A resource of the plug-in's jar, or null. */
    InputStream getResource(String path);

    boolean isEnabled();
}
