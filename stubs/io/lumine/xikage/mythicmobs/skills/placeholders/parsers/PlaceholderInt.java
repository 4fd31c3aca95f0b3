// Stand-in for MythicMobs' PlaceholderInt: a skill-line value; placeholders are not replaced, the literal is returned.
package io.lumine.xikage.mythicmobs.skills.placeholders.parsers;

import io.lumine.xikage.mythicmobs.skills.SkillMetadata;

public class PlaceholderInt {
    private final String text;

    public PlaceholderInt(String text) { this.text = text; }

    public int get(SkillMetadata data) { return Integer.parseInt(text); }
}
