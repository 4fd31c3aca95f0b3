// Stand-in for a MythicMobs skill condition: a test registered with the skill manager.
package io.lumine.xikage.mythicmobs.skills;

import io.lumine.xikage.mythicmobs.MythicMobs;
import java.util.function.Predicate;

public class SkillCondition {
    private final Predicate<SkillMetadata> test;

    SkillCondition(Predicate<SkillMetadata> test) { this.test = test; }

    public static MythicMobs getPlugin() { return MythicMobs.inst(); }

    public boolean evaluateTrigger(SkillMetadata data) { return test.test(data); }
}
