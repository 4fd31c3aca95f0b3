// Stand-in for MythicMobs' MythicMechanicLoadEvent: asks listeners for a mechanic MythicMobs does not know.
package io.lumine.xikage.mythicmobs.api.bukkit.events;

import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import io.lumine.xikage.mythicmobs.skills.SkillMechanic;
import org.bukkit.event.Event;

public class MythicMechanicLoadEvent extends Event {
    private final String mechanicName;
    private final MythicLineConfig config;
    private SkillMechanic mechanic;

    public MythicMechanicLoadEvent(String mechanicName, MythicLineConfig config) { this.mechanicName = mechanicName; this.config = config; }

    /** The mechanic's name in upper case. */
    public String getMechanicName() { return mechanicName; }

    public MythicLineConfig getConfig() { return config; }

    public void register(SkillMechanic mechanic) { this.mechanic = mechanic; }

    /** The mechanic a listener registered, or null. */
    public SkillMechanic getMechanic() { return mechanic; }
}
