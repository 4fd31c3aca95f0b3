// Stand-in for MythicMobs' SkillMetadata: who casts, from where, at which targets, with which variables.
package io.lumine.xikage.mythicmobs.skills;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.AbstractLocation;
import io.lumine.xikage.mythicmobs.mobs.GenericCaster;
import io.lumine.xikage.mythicmobs.skills.variables.VariableRegistry;
import java.util.Set;

public class SkillMetadata {
    private final GenericCaster caster;
    private final AbstractLocation origin;
    private final Set<AbstractEntity> entityTargets;
    private final Set<AbstractLocation> locationTargets;
    private final VariableRegistry variables = new VariableRegistry();

    /**
     * This stub ignores cause, trigger and power, while MythicMobs keeps them in the metadata and
     * returns them from its getters.
     */
    public SkillMetadata(SkillTrigger cause, GenericCaster caster, AbstractEntity trigger, AbstractLocation origin,
                         Set<AbstractEntity> entityTargets, Set<AbstractLocation> locationTargets, float power) {
        this.caster = caster;
        this.origin = origin;
        this.entityTargets = entityTargets;
        this.locationTargets = locationTargets;
    }

    public GenericCaster getCaster() { return caster; }

    public AbstractLocation getOrigin() { return origin; }

    public Set<AbstractEntity> getEntityTargets() { return entityTargets; }

    public Set<AbstractLocation> getLocationTargets() { return locationTargets; }

    public VariableRegistry getVariables() { return variables; }
}
