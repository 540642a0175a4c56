/*
 * Finds a root by Steffensen's acceleration of a fixed-point iteration x = g(x). Each step takes
 * x0, evaluates x1 = g(x0) and x2 = g(x1), and combines the three into the next estimate. The
 * function f is used only to measure residuals. startSolving binds f and g to one shared argument
 * and calls solve. solve computes the first step, then repeats doIteration from each new estimate,
 * recording rows until convergence, divergence, an exact zero or the iteration limit. It returns
 * copies of resultList.
 */
package methods;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;

public class Steffensen implements IterativeMethod
{
    private static Steffensen steffensen;
    private double xStart;
    private double x0;
    private double x1;
    private double x2;
    private double xip1;
    private double fxip1;
    private double prevXip1;
    private double precision;
    private double bestGuess;
    private double bestGuessX;
    private int it;
    private int maxIterations;
    private String function;
    private boolean[] tc;
    /**
     * Reused and cleared on each run; solve returns copies, so earlier tables are kept.
     */
    ObservableList<IterationRow> resultList = FXCollections.observableArrayList();
    private Expression e;
    private Expression eg;
    private Argument x;
    private long solvingTime;

    /**<p>Metoda vychází ze vzorce: $x_{i+1} = x_i - \frac{[\phi(x_i)-x_i]^2}{\phi(\phi(x_i))-2\phi(x_i)+x_i}$,
     * kde $\phi(x)$ je zadaná iterační funkce g(x).</p>
     * <p>Tento vzorec lze odvodit z Eulerovi transformace. Ta spočívá v nahrazení aproximačního vztahu jiným s vyšší
     * rychlostí konvergence.
     * </p>
     */

    private Steffensen() {}

    public static Steffensen getInstance()
    {
        if (steffensen == null)
        {
            steffensen = new Steffensen();
        }
        return steffensen;
    }

    @Override
    public String getFunction()
    {
        return function;
    }

    @Override
    public double[] getBestGuess()
    {
        return new double[]{bestGuessX, bestGuess};
    }

    @Override
    public long getSolvingTime()
    {
        return solvingTime;
    }

    @Override
    public int getItCount()
    {
        return resultList.size();
    }

    public ObservableList startSolving(String function, double x0, String gx, double precision, int maxIterations) throws Exception
    {
        this.function = function;
        bestGuess = Double.MAX_VALUE;
        solvingTime = 0;
        bestGuessX = Double.NaN;
        x = new Argument("x", 0.0);
        e = new Expression(function, x);
        // f and g share x, so f and g each set it before evaluating.
        eg = new Expression(gx, x);

        this.x0 = x0;
        xStart = x0;
        resultList.clear();
        this.maxIterations = maxIterations;
        this.precision = precision;
        it = 0;
        tc = new boolean[4]; //tc0 = kontrola |xip1 - prevXip1| < precision, tc1 = kontrola |fxip1| < precision, tc2 = divergence, tc3 = fxip1 == 0

        return solve();
    }

    private ObservableList<IterationRow> solve()
    {
        IterationRow firstRow = new IterationRow();
        firstRow.setFunction(function);
        firstRow.setMethod("Steffensen");
        firstRow.setPrecision(precision);
        // Every row shows g's expression, since the result depends on the chosen iteration
        // function.
        firstRow.setAddInfo(eg.getExpressionString());
        x1 = g(x0);
        x2 = g(x1);
        // Algebraically equal to x0 - (x1 - x0)^2/(x2 - 2*x1 + x0). For g(x) = 0.5x + 1 and x0 =
        // 0: x1 = 1, x2 = 1.5, giving (0 - 1)/(-0.5) = 2, the exact fixed point in one step.
        xip1 = (x0*x2 - Math.pow(x1, 2)) / (x2 - 2*x1 + x0); //Eulerova modifikace
        fxip1 = f(xip1);
        firstRow.setItNumber(it++);
        firstRow.setX0(x0);
        firstRow.setX1(x1);
        firstRow.setX2(x2);
        firstRow.setXip1(xip1);
        firstRow.setFxip1(fxip1);
        firstRow.setError(0);

        if (fxip1 == 0.0)
        {
            firstRow.setXmxp(true);
            firstRow.setFx(true);
            firstRow.setEs(true);
            bestGuess = 0;
            bestGuessX = xip1;
            resultList.add(firstRow);
            return FXCollections.observableArrayList(resultList);
        }

        // If x0 is already a fixed point of g, then x1 = x2 = x0, and both numerator and
        // denominator are 0, giving NaN.
        if (Double.isNaN(xip1))
        {
            firstRow.setDiv(true);
            resultList.add(firstRow);
            return FXCollections.observableArrayList(resultList);
        }

        resultList.add(firstRow);
        long startTime = System.currentTimeMillis();
        // Ends once the step and residual tests have both passed in some iterations, or the row
        // count reaches maxIterations.
        while ((!tc[0] || !tc[1]) && it < maxIterations)
        {
            prevXip1 = xip1;
            IterationRow subsequentRow = doIteration();

            if(Math.abs(xip1 - prevXip1) < precision)
            {
                subsequentRow.setXmxp(true);
                tc[0] = true;
            }

            if(Math.abs(fxip1) < precision)
            {
                subsequentRow.setFx(true);

                if (Math.abs(fxip1) < bestGuess)
                {
                    bestGuess = Math.abs(fxip1);
                    bestGuessX = xip1;
                }

                tc[1] = true;
            }

            // A move more than 10000 from the start value, or NaN, counts as divergence and stops
            // the loop.
            if (Math.abs(xip1 - xStart) > 10000 || Double.isNaN(xip1))
            {
                subsequentRow.setDiv(true);
                tc[2] = true;
                resultList.add(subsequentRow);
                break;
            }

            if (Math.abs(fxip1) == 0.0)
            {
                subsequentRow.setEs(true);
                tc[3] = true;
                resultList.add(subsequentRow);
                break;
            }

            resultList.add(subsequentRow);
        }

        // Only the last row is marked; the run still returns normally.
        if (!tc[1] && it == maxIterations)
        {
            resultList.get(resultList.size() - 1).setDiv(true);
        }

        solvingTime = System.currentTimeMillis() - startTime;

        return FXCollections.observableArrayList(resultList);
    }

    @Override
    public IterationRow doIteration()
    {
        IterationRow row = new IterationRow();
        row.setMethod("Steffensen");
        row.setPrecision(precision);
        row.setAddInfo(eg.getExpressionString());
        row.setItNumber(it++);
        // Each step restarts from the last accelerated value, building a fresh g triple instead of
        // following plain g iterates.
        x0 = xip1;
        x1 = g(x0);
        x2 = g(x1);
        row.setX0(x0);
        row.setX1(x1);
        row.setX2(x2);
        xip1 = (x0*x2 - Math.pow(x1, 2)) / (x2 - 2*x1 + x0);
        fxip1 = f(xip1);
        row.setXip1(xip1);
        row.setFxip1(fxip1);
        row.setError(0);
        return row;
    }

    @Override
    public double f(double value)
    {
        x.setArgumentValue(value);
        return e.calculate();
    }

    /**
     * Evaluates the iteration function at value through the shared argument x.
     */
    private double g(double value)
    {
        x.setArgumentValue(value);
        return eg.calculate();
    }
}
