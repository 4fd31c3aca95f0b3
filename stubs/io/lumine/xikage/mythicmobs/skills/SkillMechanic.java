// Stand-in for MythicMobs' SkillMechanic: the base of a mechanic; runs it at its targets.
package io.lumine.xikage.mythicmobs.skills;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.AbstractLocation;
import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import java.util.Set;

public abstract class SkillMechanic {
    public SkillMechanic(String line, MythicLineConfig config) {}

    public boolean isUsableFromSkill(SkillMetadata data) { return data.getCaster() != null; }

    public boolean executeSkills(SkillMetadata data) { return isUsableFromSkill(data) && execute(data); }

    /** Casts once, then at each target; with no targets the caster (or the origin, for location mechanics) is the target. */
    public boolean execute(SkillMetadata data) {
        Set<AbstractEntity> entities = data.getEntityTargets();
        Set<AbstractLocation> locations = data.getLocationTargets();
        if (entities.isEmpty() && locations.isEmpty()) {
            if (this instanceof ITargetedEntitySkill) entities = Set.of(data.getCaster().getEntity());
            else if (data.getOrigin() != null) locations = Set.of(data.getOrigin());
        }
        boolean cast = this instanceof INoTargetSkill noTarget && noTarget.cast(data);
        if (this instanceof ITargetedEntitySkill atEntity) for (AbstractEntity entity : entities) cast |= atEntity.castAtEntity(data, entity);
        if (this instanceof ITargetedLocationSkill atLocation) for (AbstractLocation location : locations) cast |= atLocation.castAtLocation(data, location);
        return cast;
    }
}
