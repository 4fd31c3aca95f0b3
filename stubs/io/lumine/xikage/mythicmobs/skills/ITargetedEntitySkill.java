// Stand-in for MythicMobs' ITargetedEntitySkill: a mechanic aimed at entities.
package io.lumine.xikage.mythicmobs.skills;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;

public interface ITargetedEntitySkill {
    boolean castAtEntity(SkillMetadata data, AbstractEntity target);
}
