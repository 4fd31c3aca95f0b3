// Stand-in for MythicMobs' PlaceholderString: a skill-line value; placeholders are not replaced, the literal is returned.
package io.lumine.xikage.mythicmobs.skills.placeholders.parsers;

import io.lumine.xikage.mythicmobs.skills.SkillMetadata;

public class PlaceholderString {
    private final String text;

    public PlaceholderString(String text) { this.text = text; }

    public String get(SkillMetadata data) { return text; }
}
