/*
 * Approximates a root of an mXparser expression in x with Newton's method, taking the derivative
 * from mXparser's symbolic der. startSolving parses the function and its derivative, rejects a
 * start point where the derivative is zero, resets the singleton state and calls solve. solve
 * makes the first step from x0, then doIteration steps from the stored xip1. The run ends when the
 * step-size and residual tests have both passed, or on divergence, an exact zero or the iteration
 * cap.
 */
package methods;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;

public class Newton implements IterativeMethod
{
    /**
     * Single shared instance; each run overwrites its state.
     */
    private static Newton newton;
    private double xStart, x0, xip1, fxip1, prevXip1, precision, bestGuess, bestGuessX;
    private int it, maxIterations;
    private String function;
    private boolean[] tc;

    ObservableList<IterationRow> resultList = FXCollections.observableArrayList();
    /**
     * e and de share the Argument x, and f and derf set it before each evaluation.
     */
    private Expression e, de;
    private Argument x;
    private long solvingTime;

    private Newton(){}

    public static Newton getInstance()
    {
        if (newton == null)
        {
            newton = new Newton();
        }

        return newton;
    }

    public String getFunction(){return function;}
    /**
     * Returns {x, |f(x)|} for the smallest residual that passed the precision test, else {NaN,
     * MAX_VALUE}.
     */
    public double[] getBestGuess(){return new double[]{bestGuessX, bestGuess};}

    public long getSolvingTime(){return solvingTime;}
    public int getItCount(){return resultList.size();}

    /**
     * Inicializuje metodu a spustí výpočet
     * @param function
     * @param x0
     * @param precision
     * @param maxIterations
     * @return ObservableList<IterationRow>
     * @throws Exception
     */
    public ObservableList startSolving(String function, double x0, double precision, int maxIterations) throws Exception
    {
        this.function = function;
        bestGuess = Double.MAX_VALUE;
        solvingTime = 0;
        bestGuessX = Double.NaN;

        x = new Argument("x", 0.0);
        e = new Expression(this.function, x);
        de = new Expression("der(" + function + ", x)", x);

        // Only the start point is checked; a zero derivative later gives an infinite or NaN
        // iterate, which the divergence test flags.
        if (derf(x0) == 0)
        {
            throw new Exception("Derivace v počátečním bodě je rovna 0.");
        }

        this.x0 = x0;
        xStart = x0;
        resultList.clear();

        this.maxIterations = maxIterations;
        this.precision = precision;
        it = 0;
        tc = new boolean[4];

        return solve();
    }

    /**
     * Řeší funkci Newtonova metodou a vrací seznam iterací
     * @return ObservableList<IterationRow>
     */
    private ObservableList<IterationRow> solve()
    {
        IterationRow row = new IterationRow();
        row.setFunction(function);
        row.setMethod("Newton");
        row.setPrecision(precision);

        // First step x1 = x0 - f(x0)/f'(x0); for x^2 - 2 from x0 = 1, this is 1 - (-1)/2 = 1.5.
        xip1 = x0 - f(x0)/derf(x0);
        fxip1 = f(xip1);

        row.setItNumber(it++);
        row.setX0(x0);
        row.setXip1(xip1);
        row.setFxip1(fxip1);
        row.setError(0);

        // zkontroluj první iteraci
        if (fxip1 == 0) // první iterace našla rovnou kořen
        {
            row.setXmxp(true);
            row.setFx(true);
            row.setEs(true);
            bestGuess = 0;
            bestGuessX = xip1;
            resultList.add(row);
            // Returns the internal list itself, which the next startSolving clears.
            return resultList;
        }
        if (Double.isNaN(xip1)) // první iterace vrátila při výpočtu chybu -> konec metody
        {
            row.setDiv(true);
            resultList.add(row);
            return resultList;
        }
        else // první není kořen
        {
            resultList.add(row);
        }

        // manager celé metody -> řeší tc
        long startTime = System.currentTimeMillis();
        // tc[0] and tc[1] stay set once reached, so the loop ends when both have held at some
        // point, or at the cap.
        while ((!tc[0] || !tc[1]) && it < maxIterations)
        {
            // doIteration overwrites xip1, so the previous value is kept here for the step-size
            // test.
            prevXip1 = xip1;
            row = doIteration();

            if (Math.abs(xip1 - prevXip1) < precision) // TC 1
            {
                row.setXmxp(true);
                tc[0] = true;
            }
            if (Math.abs(fxip1) < precision) // TC 2
            {
                row.setFx(true);
                if (Math.abs(fxip1) < bestGuess)
                {
                    bestGuess = Math.abs(fxip1);
                    bestGuessX = xip1;
                }
                tc[1] = true;
            }
            // Divergence means the iterate is more than 10000 from the start point or is NaN.
            if (Math.abs(xip1 - xStart) > 10000 || Double.isNaN(xip1)) // TC 3
            {
                row.setDiv(true);
                tc[2] = true;
                resultList.add(row);
                break;
            }
            if (Math.abs(fxip1) == 0) // TC 4
            {
                row.setEs(true);
                tc[3] = true;
                resultList.add(row);
                break;
            }

            resultList.add(row);
        }
        // Reaching the cap without a residual pass flags the last row as divergent.
        if (!tc[1] && it == maxIterations) // registruj chybu o maximálním počtu iterací
        {
            resultList.get(resultList.size() - 1).setDiv(true);
        }

        solvingTime = System.currentTimeMillis() - startTime;

        return resultList;
    }

    /**
     * Provede iteraci a vrátí její výsledek jako objekt třídy IterationRow
     * @return IterationRow
     */
    public IterationRow doIteration()
    {
        IterationRow row = new IterationRow();
        row.setMethod("Newton");
        row.setPrecision(precision);
        row.setItNumber(it++);
        // The row's start value is the previous iterate; the x0 field keeps the original start
        // point.
        row.setX0(xip1);

        // Continuing the example, 1.5 - 0.25/3 ≈ 1.4167.
        xip1 = xip1 - f(xip1)/derf(xip1);
        fxip1 = f(xip1);

        row.setXip1(xip1);
        row.setFxip1(fxip1);
        row.setError(0);

        return row;
    }

    /**
     * Počítá hodnotu f
     * @param value
     * @return double
     */
    public double f(double value){x.setArgumentValue(value);return e.calculate();}

    /**
     * Vrátí hodnotu derivace df(value)
     * @param value
     * @return
     */
    private double derf(double value)
    {
        x.setArgumentValue(value);
        return de.calculate();
    }
}
