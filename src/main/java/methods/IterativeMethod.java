/*
 * Common contract for root-finding solvers: step rows, timing, best guess, evaluation.
 */
package methods;

public interface IterativeMethod {
	public String getFunction();
	public double[] getBestGuess();
	public long getSolvingTime();
	public int getItCount();
	public IterationRow doIteration();
	
	public double f(double x);
}
