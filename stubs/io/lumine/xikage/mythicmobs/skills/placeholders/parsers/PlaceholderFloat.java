// Stand-in for MythicMobs' PlaceholderFloat: a skill-line value; placeholders are not replaced, the literal is returned.
package io.lumine.xikage.mythicmobs.skills.placeholders.parsers;

import io.lumine.xikage.mythicmobs.skills.SkillMetadata;

public class PlaceholderFloat {
    private final String text;

    public PlaceholderFloat(String text) { this.text = text; }

    public float get(SkillMetadata data) { return Float.parseFloat(text); }
}
