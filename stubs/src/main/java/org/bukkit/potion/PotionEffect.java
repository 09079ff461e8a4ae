// Stand-in for the Bukkit API: an effect's duration in ticks and its amplifier.
package org.bukkit.potion;

public class PotionEffect {
	final int duration, amplifier;

	public PotionEffect(int duration, int amplifier) {
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public int getDuration() { return duration; }
	public int getAmplifier() { return amplifier; }
	@Override
	public String toString() { return duration + " ticks, amplifier " + amplifier; }
}
