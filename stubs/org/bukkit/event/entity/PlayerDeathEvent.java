// Stands in for the Bukkit API.
package org.bukkit.event.entity;

/**
 * Empty, and the Server stub never fires it.
 */
public class PlayerDeathEvent {
}
