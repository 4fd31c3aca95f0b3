// Stand-in for MythicMobs' VariableRegistry: named skill variables.
package io.lumine.xikage.mythicmobs.skills.variables;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VariableRegistry {
    private final Map<String, Variable> variables = new ConcurrentHashMap<>();

    public void put(String name, Variable variable) { variables.put(name, variable); }

    public Variable get(String name) { return variables.get(name); }
}
