// Stand-in for the MythicMobs plug-in object: its skill manager and skill-variable manager.
package io.lumine.xikage.mythicmobs;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.skills.SkillManager;
import io.lumine.xikage.mythicmobs.skills.SkillMetadata;
import io.lumine.xikage.mythicmobs.skills.variables.VariableRegistry;
import io.lumine.xikage.mythicmobs.skills.variables.VariableScope;

public class MythicMobs {
    private static final MythicMobs INSTANCE = new MythicMobs();
    private final SkillManager skillManager = new SkillManager();
    private final VariableManager variableManager = new VariableManager();

    public static MythicMobs inst() { return INSTANCE; }

    public SkillManager getSkillManager() { return skillManager; }

    public VariableManager getVariableManager() { return variableManager; }

    public static class VariableManager {
        /** The only scope is SKILL: the variables travel with the skill's metadata. */
        public VariableRegistry getRegistry(VariableScope scope, SkillMetadata data, AbstractEntity entity) {
            return data.getVariables();
        }
    }
}
