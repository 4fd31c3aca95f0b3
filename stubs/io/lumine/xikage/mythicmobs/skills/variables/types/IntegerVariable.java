// Stand-in for MythicMobs' IntegerVariable.
package io.lumine.xikage.mythicmobs.skills.variables.types;

import io.lumine.xikage.mythicmobs.skills.variables.Variable;

public class IntegerVariable extends Variable {
    public IntegerVariable(int value) { super(value); }
}
