/*
 * Approximates a root of an mXparser expression in x with Müller's method. Each step fits a
 * parabola through three points, and the parabola's root nearest the newest point becomes the next
 * point. startSolving requires three distinct start points, resets the singleton's state and calls
 * solve. solve makes the first step inline, then repeats doIteration, dropping the oldest point
 * each time. Step-size, residual, divergence, exact-zero and iteration-cap tests end the run, and
 * each row records the fitted parabola as text in mx.
 */
package methods;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;

public class Muller implements IterativeMethod
{
    /**
     * Single shared instance; a new run overwrites its state.
     */
    private static Muller muller;
    /**
     * x0, x1 and x2 are the current three points, with x2 the newest; xStart keeps the first start
     * point for the divergence test.
     */
    private double xStart, x0, x1, x2, xip1, fxip1, prevXip1, precision, bestGuess, bestGuessX;
    private int it, maxIterations;
    private String function, mx;
    private boolean[] tc;

    ObservableList<IterationRow> resultList = FXCollections.observableArrayList();
    private Expression e;
    private Argument x;
    private long solvingTime;

    private Muller(){}

    public static Muller getInstance()
    {
        if (muller == null)
        {
            muller = new Muller();
        }

        return muller;
    }

    public String getFunction(){return function;}
    public double[] getBestGuess(){return new double[]{bestGuessX, bestGuess};}

    public long getSolvingTime(){return solvingTime;}
    /**
     * Counts rows, including the first step made in solve.
     */
    public int getItCount(){return resultList.size();}

    /**
     * Inicializuje metodu a spustí výpočet
     * @param function
     * @param x0
     * @param x1
     * @param x2
     * @param precision
     * @param maxIterations
     * @throws Exception
     */
    public ObservableList startSolving(String function, double x0, double x1, double x2, double precision, int maxIterations) throws Exception
    {
        this.function = function;
        bestGuess = Double.MAX_VALUE;
        solvingTime = 0;
        bestGuessX = Double.NaN;

        x = new Argument("x", 0.0);
        e = new Expression(this.function, x);

        // Distinct points keep the denominators of a and b nonzero.
        if ((x0 != x1) && (x0 != x2) && (x1 != x2))
        {
            this.x0 = x0;
            this.x1 = x1;
            this.x2 = x2;
            xStart = x0;
            resultList.clear();

            this.maxIterations = maxIterations;
            this.precision = precision;
            it = 0;
            tc = new boolean[4];
        }
        else
        {
            throw new Exception("Vstpní body nesmí byt stejné.");
        }

        return solve();
    }

    /**
     * Řeší funkci Müllerovou metodou a vrací seznam iterací
     * @return ObservableList<IterationRow>
     */
    private ObservableList<IterationRow> solve()
    {
        IterationRow row = new IterationRow();
        row.setFunction(function);
        row.setMethod("Müller");
        row.setPrecision(precision);

        // a, b and c are the coefficients of a(x - x2)^2 + b(x - x2) + c through the three points;
        // for x^2 - 2 with points 0, 1 and 2 they come out as a = 1, b = 4, c = 2.
        double a = ((x0 - x2) * (f(x1) - f(x2)) - (x1 - x2) * (f(x0) - f(x2))) / ((x0 - x2) * (x1 - x2) * (x1 - x0));
        double b = (Math.pow((x0 - x2), 2) * (f(x1) - f(x2)) - Math.pow((x1 - x2), 2) * (f(x0) - f(x2))) / ((x0 - x2) * (x1 - x2) * (x0 - x1));
        double c = f(x2);

        // make final expression of mx
        char bChar = b < 0 ? ' ' : '+';
        char cChar = c < 0 ? ' ' : '+';
        // Writes x - x2 without a doubled sign: x2 = -1.5 gives "(x+1.5)" and x2 = 2 gives
        // "(x-2.0)".
        String x2Str = x2 < 0 ? "+" + x2 * -1 : "-" + x2;

        mx = a + "*(x" + x2Str + ")^2 " + bChar + b + "*(x" + x2Str + ")" + cChar + c;

        // Root in the form 2c/(b ± sqrt(b^2 - 4ac)), with the sign matching b so the denominator
        // is largest in size; the example gives 2 - 4/(4 + 2.828) ≈ 1.4142. A negative
        // discriminant makes sqrt return NaN, which ends the run.
        xip1 = x2 - 2*c/(b + (b < 0 ? -1 : 1)*Math.sqrt(Math.pow(b, 2) - (4*a*c)));

        fxip1 = f(xip1);

        row.setItNumber(it++);
        row.setMx(mx);
        row.setX0(x0);
        row.setX1(x1);
        row.setX2(x2);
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
        else if (Double.isNaN(xip1)) // první iterace vrátila při výpočtu chybu -> konec metody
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
            prevXip1 = xip1;
            // Drops the oldest point and makes the new iterate the newest; doIteration reads these
            // fields.
            x0 = x1;
            x1 = x2;
            x2 = xip1;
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
            // Divergence means the iterate is more than 10000 from the first start point or is
            // NaN.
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

        // Timing starts after the first step, so it covers only the loop.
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
        row.setMethod("Müller");
        row.setPrecision(precision);
        row.setItNumber(it++);
        row.setX0(x0);
        row.setX1(x1);
        row.setX2(x2);

        // Same fit and root step as the first one in solve, applied to the shifted points.
        double a = ((x0 - x2) * (f(x1) - f(x2)) - (x1 - x2) * (f(x0) - f(x2))) / ((x0 - x2) * (x1 - x2) * (x1 - x0));
        double b = (Math.pow((x0 - x2), 2) * (f(x1) - f(x2)) - Math.pow((x1 - x2), 2) * (f(x0) - f(x2))) / ((x0 - x2) * (x1 - x2) * (x0 - x1));
        double c = f(x2);

        char bChar = b < 0 ? ' ' : '+';
        char cChar = c < 0 ? ' ' : '+';
        String x2Str = x2 < 0 ? "+" + x2 * -1 : "-" + x2;

        mx = a + "*(x" + x2Str + ")^2 " + bChar + b + "*(x" + x2Str + ")" + cChar + c;

        xip1 = x2 - 2*c/(b + (b < 0 ? -1 : 1)*Math.sqrt(Math.pow(b, 2) - (4*a*c)));

        fxip1 = f(xip1);

        row.setMx(mx);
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
    public double f(double value)
    {
        x.setArgumentValue(value);
        return e.calculate();
    }
}
