// Stand-in for MythicMobs' INoTargetSkill: a mechanic without target.
package io.lumine.xikage.mythicmobs.skills;

public interface INoTargetSkill {
    boolean cast(SkillMetadata data);
}
