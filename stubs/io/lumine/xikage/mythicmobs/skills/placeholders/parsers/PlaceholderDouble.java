// Stand-in for MythicMobs' PlaceholderDouble: a skill-line value; placeholders are not replaced, the literal is returned.
package io.lumine.xikage.mythicmobs.skills.placeholders.parsers;

import io.lumine.xikage.mythicmobs.skills.SkillMetadata;

public class PlaceholderDouble {
    private final String text;

    public PlaceholderDouble(String text) { this.text = text; }

    public double get(SkillMetadata data) { return Double.parseDouble(text); }
}
