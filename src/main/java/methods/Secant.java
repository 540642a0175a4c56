/*
 * Finds a root by the secant method from two starting points, replacing the derivative with the
 * slope through the last two iterates. startSolving rejects equal points, resets state and calls
 * solve. solve computes the first step, then loops: it shifts the two-point window forward and
 * lets doIteration take the next secant step, recording each one as an IterationRow. The run stops
 * on convergence, divergence, an exact zero or the iteration limit, and returns the live
 * resultList.
 */
package methods;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;

public class Secant implements IterativeMethod
{
    private static Secant secant;
    private double xStart;
    private double x0;
    private double x1;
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
     * Returned directly by solve and cleared by the next startSolving, so earlier tables are
     * emptied too.
     */
    ObservableList<IterationRow> resultList = FXCollections.observableArrayList();
    private Expression e;
    private Argument x;
    private long solvingTime;

    /**
     * Metoda se liší od Newtonovi metody tím, že derivace není spočítaná analyticky, ale je přibližně vyjádřena ze dvou
     * křivek vedoucí do bodu hledaného řešení rovnice.
     */

    private Secant() {}

    public static Secant getInstance()
    {
        if (secant == null)
        {
            secant = new Secant();
        }
        return secant;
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

    public ObservableList startSolving(String function, double x0, double x1, double precision, int maxIterations) throws Exception
    {
        this.function = function;
        bestGuess = Double.MAX_VALUE;
        solvingTime = 0;
        bestGuessX = Double.NaN;
        x = new Argument("x", 0.0);
        e = new Expression(function, x);

        // Equal points make both x1 - x0 and the slope denominator zero, giving NaN.
        if (x0 == x1)
        {
            throw new Exception("Vstpní body x0 a x1 nesmí byt stejné.");
        }

        this.x0 = x0;
        this.x1 = x1;
        // Anchor for the divergence distance test in the loop.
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
        firstRow.setMethod("Sečny");
        firstRow.setPrecision(precision);
        // For x^2 - 2 with x0 = 1 and x1 = 2, f values are -1 and 2, so xip1 = 2 - 2*1/3 ≈ 1.333.
        xip1 = x1 - f(x1)*(x1 - x0)/(f(x1) - f(x0));
        fxip1 = f(xip1);
        firstRow.setItNumber(it++);
        firstRow.setX0(x0);
        firstRow.setX1(x1);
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
            return resultList;
        }

        // The first row is checked only for NaN; the 10000 distance bound applies inside the loop.
        if (Double.isNaN(xip1))
        {
            firstRow.setDiv(true);
            resultList.add(firstRow);
            return resultList;
        }

        resultList.add(firstRow);
        long startTime = System.currentTimeMillis();
        // Both the step and residual tests must have passed at some point, in any order, or
        // maxIterations rows are reached.
        while ((!tc[0] || !tc[1]) && it < maxIterations)
        {
            prevXip1 = xip1;
            // The window must shift before doIteration, which reads x0 and x1.
            x0 = x1;
            x1 = xip1;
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

            // A jump more than 10000 from the first point, or NaN, counts as divergence.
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

        // Only flags the last row when the residual never fell below precision.
        if (!tc[1] && it == maxIterations)
        {
            resultList.get(resultList.size() - 1).setDiv(true);
        }

        // Covers the loop only, not the first step.
        solvingTime = System.currentTimeMillis() - startTime;

        return resultList;
    }

    @Override
    public IterationRow doIteration()
    {
        IterationRow row = new IterationRow();
        row.setMethod("Sečny");
        row.setPrecision(precision);
        row.setItNumber(it++);
        row.setX0(x0);
        row.setX1(x1);
        // If f(x1) equals f(x0), the slope term divides by zero and gives an infinity or NaN,
        // which the divergence test then catches.
        xip1 = x1 - f(x1)*(x1 - x0)/(f(x1) - f(x0));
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
}
