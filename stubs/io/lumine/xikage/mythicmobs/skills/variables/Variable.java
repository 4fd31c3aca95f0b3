// Stand-in for MythicMobs' skill variable: a typed value.
package io.lumine.xikage.mythicmobs.skills.variables;

public class Variable {
    private final Object value;

    protected Variable(Object value) { this.value = value; }

    public Object get() { return value; }
}
