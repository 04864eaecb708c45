// Stand-in for Bukkit's EntityDamageEvent: an entity takes damage from a cause.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event
{
	public enum DamageCause
	{
		FALL, ENTITY_ATTACK
	}
	final Entity entity;
	final DamageCause cause;
	/**
	 * Final here, while Bukkit lets handlers change the damage with setDamage.
	 */
	final int damage;
	public EntityDamageEvent(Entity entity, DamageCause cause, int damage)
	{
		this.entity = entity;
		this.cause = cause;
		this.damage = damage;
	}
	public Entity getEntity()
	{
		return entity;
	}
	public DamageCause getCause()
	{
		return cause;
	}
	public int getDamage()
	{
		return damage;
	}
}
