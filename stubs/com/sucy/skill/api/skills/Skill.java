// Stand-in for SkillAPI's Skill: tells whether the damage being dealt comes from a skill.
package com.sucy.skill.api.skills;

public class Skill {
    private static final ThreadLocal<Boolean> SKILL_DAMAGE = ThreadLocal.withInitial(() -> false);

    public static boolean isSkillDamage() { return SKILL_DAMAGE.get(); }

    /** Deals damage as a skill: isSkillDamage() is true while hit runs. */
    public static void skillDamage(Runnable hit) {
        SKILL_DAMAGE.set(true);
        try {
            hit.run();
        } finally {
            SKILL_DAMAGE.set(false);
        }
    }
}
