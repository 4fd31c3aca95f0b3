// Stand-in for MythicMobs' GenericCaster: any entity casting a skill.
package io.lumine.xikage.mythicmobs.mobs;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;

public class GenericCaster {
    private final AbstractEntity entity;

    public GenericCaster(AbstractEntity entity) { this.entity = entity; }

    public AbstractEntity getEntity() { return entity; }
}
