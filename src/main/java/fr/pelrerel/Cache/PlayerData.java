/*
 * Mutable per-player record of accumulated time and a grade string, exposed through plain getters
 * and setters.
 */
package fr.pelrerel.Cache;

public class PlayerData {

	private long temps;
	private String grade;
	
	
	//GETTERS AND SETTERS
	public long getTemps() {
		return temps;
	}
	public void setTemps(long tempsjouer) {
		this.temps = tempsjouer;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	
	
	
}
