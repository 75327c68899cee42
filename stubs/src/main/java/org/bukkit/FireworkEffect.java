/*
 * Stand-in for Bukkit's FireworkEffect and its builder.
 */
package org.bukkit;

public class FireworkEffect {

	public enum Type {
		BALL, BALL_LARGE, BURST, CREEPER, STAR
	}

	private Type type;
	private Color color;
	private Color fade;
	private boolean flicker;
	private boolean trail;

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return type + " " + color + " fading to " + fade + (flicker ? " flicker" : "") + (trail ? " trail" : "");
	}

	public static class Builder {

		private final FireworkEffect effect = new FireworkEffect();

		public Builder flicker(boolean flicker) {
			effect.flicker = flicker;
			return this;
		}

		public Builder trail(boolean trail) {
			effect.trail = trail;
			return this;
		}

		public Builder withColor(Color color) {
			effect.color = color;
			return this;
		}

		public Builder withFade(Color fade) {
			effect.fade = fade;
			return this;
		}

		public Builder with(Type type) {
			effect.type = type;
			return this;
		}

		/**
		 * Returns the builder's own effect, so later builder calls still change it; Bukkit's build
		 * makes a new effect each time.
		 */
		public FireworkEffect build() {
			return effect;
		}
	}
}
