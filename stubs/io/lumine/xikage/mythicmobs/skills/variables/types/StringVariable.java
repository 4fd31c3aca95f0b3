// Stand-in for MythicMobs' StringVariable.
package io.lumine.xikage.mythicmobs.skills.variables.types;

import io.lumine.xikage.mythicmobs.skills.variables.Variable;

public class StringVariable extends Variable {
    public StringVariable(String value) { super(value); }
}
