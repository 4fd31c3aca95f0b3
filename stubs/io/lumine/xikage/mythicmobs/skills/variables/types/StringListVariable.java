// Stand-in for MythicMobs' StringListVariable.
package io.lumine.xikage.mythicmobs.skills.variables.types;

import io.lumine.xikage.mythicmobs.skills.variables.Variable;
import java.util.List;

public class StringListVariable extends Variable {
    public StringListVariable(List<String> value) { super(value); }
}
