// Stand-in for MythicMobs' SkillTrigger: what started a skill.
package io.lumine.xikage.mythicmobs.skills;

public enum SkillTrigger { API }
