// Stand-in for a MythicMobs skill: records the metadata of every run.
package io.lumine.xikage.mythicmobs.skills;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Skill {
    private final List<SkillMetadata> runs = new CopyOnWriteArrayList<>();

    Skill() {}

    public boolean usable(SkillMetadata data, SkillTrigger trigger) { return data.getCaster() != null; }

    public void execute(SkillMetadata data) { runs.add(data); }

    /** The metadata of each run, oldest first. */
    public List<SkillMetadata> getRuns() { return runs; }
}
