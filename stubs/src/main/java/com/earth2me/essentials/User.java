/*
 * Stand-in for an Essentials user: the AFK state, toggled at the console.
 */
package com.earth2me.essentials;

public class User {

	private boolean afk;

	public boolean isAfk() {
		return afk;
	}

	public void setAfk(boolean afk) {
		this.afk = afk;
	}
}
