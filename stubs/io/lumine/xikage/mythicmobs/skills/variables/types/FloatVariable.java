// Stand-in for MythicMobs' FloatVariable.
package io.lumine.xikage.mythicmobs.skills.variables.types;

import io.lumine.xikage.mythicmobs.skills.variables.Variable;

public class FloatVariable extends Variable {
    public FloatVariable(float value) { super(value); }
}
