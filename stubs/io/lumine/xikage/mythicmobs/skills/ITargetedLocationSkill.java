// Stand-in for MythicMobs' ITargetedLocationSkill: a mechanic aimed at locations.
package io.lumine.xikage.mythicmobs.skills;

import io.lumine.xikage.mythicmobs.adapters.AbstractLocation;

public interface ITargetedLocationSkill {
    boolean castAtLocation(SkillMetadata data, AbstractLocation target);
}
