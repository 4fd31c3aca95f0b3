// Stand-in for MythicMobs' MythicLineConfig: parses a skill line "name{key=value;key2=value2} ...".
package io.lumine.xikage.mythicmobs.io;

import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderDouble;
import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderFloat;
import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderInt;
import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderString;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MythicLineConfig {
    private final String line;
    private final String key;
    private final Map<String, String> options = new HashMap<>();

    public MythicLineConfig(String line) {
        this.line = line.trim();
        int brace = this.line.indexOf('{');
        int space = this.line.indexOf(' ');
        int end = space < 0 ? this.line.length() : space;
        if (brace >= 0 && brace < end) {
            end = brace;
            parseOptions(brace + 1);
        }
        key = this.line.substring(0, end);
    }

    /** Reads "k=v;k2=v2" up to the brace closing the one before from; keys are case-insensitive, quotes around values dropped. */
    private void parseOptions(int from) {
        int depth = 0;
        char quote = 0;
        StringBuilder part = new StringBuilder();
        for (int i = from; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quote != 0) {
                if (c == quote) quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if ((c == '}' || c == ']') && depth > 0) {
                depth--;
            } else if (c == '}' || (c == ';' && depth == 0)) {
                int eq = part.indexOf("=");
                if (eq > 0) options.put(part.substring(0, eq).trim().toLowerCase(Locale.ROOT), unquote(part.substring(eq + 1).trim()));
                part.setLength(0);
                if (c == '}') return;
                continue;
            }
            part.append(c);
        }
    }

    private static String unquote(String value) {
        boolean quoted = value.length() >= 2 && (value.charAt(0) == '"' || value.charAt(0) == '\'') && value.endsWith(value.substring(0, 1));
        return quoted ? value.substring(1, value.length() - 1) : value;
    }

    /** Joins a block written over several lines into one skill line. */
    public static String unparseBlock(String block) {
        return block.trim().replaceAll("\\s*\\R\\s*", " ");
    }

    public String getLine() { return line; }

    /** The mechanic or condition name, as written. */
    public String getKey() { return key; }

    private String find(String[] keys, String[] more) {
        for (String[] names : new String[][] {keys, more}) {
            for (String name : names) {
                String value = options.get(name.toLowerCase(Locale.ROOT));
                if (value != null) return value;
            }
        }
        return null;
    }

    private String find(String[] keys, String[] more, Object def) {
        String value = find(keys, more);
        return value != null ? value : String.valueOf(def);
    }

    public boolean getBoolean(String[] keys, boolean def) {
        String value = find(keys, new String[0]);
        return value != null ? Boolean.parseBoolean(value) : def;
    }

    public PlaceholderString getPlaceholderString(String key, String def) {
        return getPlaceholderString(new String[] {key}, def);
    }

    /** The extra names in aliases are looked up after keys. */
    public PlaceholderString getPlaceholderString(String[] keys, String def, String... aliases) {
        return new PlaceholderString(find(keys, aliases, def));
    }

    public PlaceholderFloat getPlaceholderFloat(String[] keys, float def, String... aliases) {
        return new PlaceholderFloat(find(keys, aliases, def));
    }

    public PlaceholderDouble getPlaceholderDouble(String[] keys, double def, String... aliases) {
        return new PlaceholderDouble(find(keys, aliases, def));
    }

    public PlaceholderInt getPlaceholderInteger(String[] keys, int def, String... aliases) {
        return new PlaceholderInt(find(keys, aliases, def));
    }
}
