// Stand-in for AttributeMM's API: tells whether the damage being dealt comes from a skill.
package me.monsterxz.attributemm;

public class API {
    private static final ThreadLocal<Boolean> SKILL = ThreadLocal.withInitial(() -> false);

    public static boolean isSkill() { return SKILL.get(); }

    /** Deals damage as a skill: isSkill() is true while hit runs. */
    public static void skillDamage(Runnable hit) {
        SKILL.set(true);
        try {
            hit.run();
        } finally {
            SKILL.set(false);
        }
    }
}
