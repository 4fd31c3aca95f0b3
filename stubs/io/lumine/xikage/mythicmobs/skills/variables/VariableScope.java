// Stand-in for MythicMobs' VariableScope: where a variable lives (only skill scope is used).
package io.lumine.xikage.mythicmobs.skills.variables;

public enum VariableScope { SKILL }
