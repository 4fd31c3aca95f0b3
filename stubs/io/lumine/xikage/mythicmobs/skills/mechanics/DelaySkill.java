// Stand-in for MythicMobs' delay mechanic: only marks a "delay" line, which callers skip.
package io.lumine.xikage.mythicmobs.skills.mechanics;

import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import io.lumine.xikage.mythicmobs.skills.SkillMechanic;

public class DelaySkill extends SkillMechanic {
    public DelaySkill(String line, MythicLineConfig config) { super(line, config); }
}
