/*
 * Holds the outcome of one run of a named method: the gx string, the best x found and its value, r
 * and c, the iteration count and a time. After construction, only r and c can change, through
 * their setters.
 */
package source;

public class MethodPerformance {
	private String method, gx;
	private double bestGuessX, bestGuess, r, c;
	private int itCount;
	private long time;

	/**
	 * Every argument is stored as given, with no checks.
	 */
	public MethodPerformance(String method, String gx, double bestGuessX, double bestGuess, double r, double c, int itCount, long time) {
		this.method = method;
		this.gx = gx;
		this.bestGuessX = bestGuessX;
		this.bestGuess = bestGuess;
		this.r = r;
		this.c = c;
		this.itCount = itCount;
		this.time = time;
	}

//GETTERY A SETTERY
	public String getMethod() {
		return method;
	}

	public String getGx() {
		return gx;
	}

	public double getBestGuessX() {
		return bestGuessX;
	}

	public double getBestGuess() {
		return bestGuess;
	}

	public double getR() {
		return r;
	}
	public void setR(double r) {
		this.r = r;
	}

	public double getC() {
		return c;
	}
	public void setC(double c) {
		this.c = c;
	}

	public int getItCount() {
		return itCount;
	}

	public long getTime() {
		return time;
	}
}
