// Stand-in for MythicMobs' skill manager: answers from the skills, conditions and auras registered with it.
package io.lumine.xikage.mythicmobs.skills;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import io.lumine.xikage.mythicmobs.skills.mechanics.DelaySkill;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import org.bukkit.Bukkit;

public class SkillManager {
    private static final Map<String, Skill> SKILLS = new ConcurrentHashMap<>();
    private static final Map<String, Predicate<SkillMetadata>> CONDITIONS = new ConcurrentHashMap<>();
    private static final Map<UUID, Set<String>> AURAS = new ConcurrentHashMap<>();
    private final AuraManager auraManager = new AuraManager();

    /** Makes a skill known under this name; the skill records each run. */
    public static Skill registerSkill(String name) {
        Skill skill = new Skill();
        SKILLS.put(name, skill);
        return skill;
    }

    /** Makes a condition known under this name (case-insensitive). */
    public static void registerCondition(String name, Predicate<SkillMetadata> test) {
        CONDITIONS.put(name.toLowerCase(Locale.ROOT), test);
    }

    /** Gives the entity the aura. */
    public static void registerAura(UUID entity, String aura) {
        AURAS.computeIfAbsent(entity, k -> ConcurrentHashMap.newKeySet()).add(aura);
    }

    public static void clear() {
        SKILLS.clear();
        CONDITIONS.clear();
        AURAS.clear();
    }

    public Optional<Skill> getSkill(String name) { return Optional.ofNullable(SKILLS.get(name)); }

    /** "delay" is built in; any other name is asked of the listeners of MythicMechanicLoadEvent. Null when nobody knows it. */
    public SkillMechanic getSkillMechanic(String line) {
        MythicLineConfig config = new MythicLineConfig(line);
        if (config.getKey().equalsIgnoreCase("delay")) return new DelaySkill(config.getLine(), config);
        MythicMechanicLoadEvent event = new MythicMechanicLoadEvent(config.getKey().toUpperCase(Locale.ROOT), config);
        Bukkit.getPluginManager().callEvent(event);
        return event.getMechanic();
    }

    /** An unknown condition fails; a line ending in " false" wants the condition not to hold. */
    public SkillCondition getCondition(String line) {
        MythicLineConfig config = new MythicLineConfig(line);
        Predicate<SkillMetadata> test = CONDITIONS.getOrDefault(config.getKey().toLowerCase(Locale.ROOT), data -> false);
        return new SkillCondition(config.getLine().endsWith(" false") ? test.negate() : test);
    }

    public List<SkillCondition> getConditions(List<String> lines) {
        return lines.stream().map(this::getCondition).toList();
    }

    public AuraManager getAuraManager() { return auraManager; }

    public static class AuraManager {
        public boolean getHasAura(AbstractEntity entity, String aura) {
            return AURAS.getOrDefault(entity.getUniqueId(), Set.of()).contains(aura);
        }
    }
}
