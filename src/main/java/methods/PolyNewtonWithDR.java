/*
 * Finds one root of a reduced polynomial by Newton's tangent iteration. The polynomial and its
 * symbolic derivative are evaluated through mXparser expressions that share one argument x. A
 * caller gets the single instance and calls startSolving with the reduced polynomial and the list
 * of roots found so far; startSolving resets the state, checks for a zero derivative at the start
 * point and hands off to solve, which calls doIteration in a loop and records each step as an
 * IterationRow. Every run that does not throw appends one entry, a root or NaN, to the caller's
 * roots list. Converged runs also estimate the order r and constant c of convergence from
 * consecutive errors.
 */
package methods;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;

public class PolyNewtonWithDR implements IterativeMethod
{
    /**
     * Lazily created by getInstance; all fields live on this one object, so getters report only
     * the most recent run and runs must not overlap.
     */
    private static PolyNewtonWithDR polyNewtonWithDR;
    private double xStart;
    private double x0;
    private double xip1;
    private double fxip1;
    private double prevXip1;
    private double precision;
    private double bestGuess;
    private double bestGuessX;
    /**
     * NaN until the first startSolving, which sets them to 0; after a converged run they hold the
     * last usable per-row estimate.
     */
    private double r = Double.NaN;
    private double c = Double.NaN;
    /**
     * The caller's list, appended to in place; its size also numbers the root being searched for
     * in each row's label.
     */
    ObservableList<Double> roots;
    private int it;
    private int maxIterations;
    private String function;
    private String reducedPoly;
    private boolean[] tc;
    /**
     * Reused across runs and cleared in startSolving; solve returns copies of it, so the returned
     * tables survive the next run.
     */
    ObservableList<IterationRow> resultList = FXCollections.observableArrayList();
    private Expression e;
    private Expression de;
    private Argument x;
    private long solvingTime;

    /**
     * Metoda uplatňuje Newtonovu metodu tečen při hledání kořenů polynomu.
     * Předpisem iterací pro hledání k-tého kořene je: x_(i+1) = x_i - p_k(x_i)/p_k'(x_i).
     */

    private PolyNewtonWithDR()
    {
    }

    /**
     * Every caller shares this instance and its mutable fields.
     */
    public static PolyNewtonWithDR getInstance()
    {
        if (polyNewtonWithDR == null)
        {
            polyNewtonWithDR = new PolyNewtonWithDR();
        }
        return polyNewtonWithDR;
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

    public double getR()
    {
        return r;
    }

    public double getC()
    {
        return c;
    }

    @Override
    public long getSolvingTime()
    {
        return solvingTime;
    }

    @Override
    public int getItCount()
    {
        // Counts every stored row, including the first step computed outside the loop.
        return resultList.size();
    }

    public ObservableList<IterationRow> startSolving(String function, String reducedPoly, double x0,
                    ObservableList<Double> roots, double precision, int maxIterations) throws Exception
    {
        this.function = function;
        // MAX_VALUE lets the first residual below precision replace it; bestGuessX stays NaN if no
        // residual ever gets that small.
        bestGuess = Double.MAX_VALUE;
        solvingTime = 0;
        bestGuessX = Double.NaN;
        this.reducedPoly = reducedPoly;
        x = new Argument("x", 0.0);
        e = new Expression(reducedPoly, x);
        // The derivative is taken by mXparser's der function at the current value of the shared
        // argument x.
        de = new Expression("der(" + reducedPoly + ", x)", x);
        c = 0;
        r = 0;

        // A zero slope would divide by zero in the first step. For the first root this throws; for
        // later roots it records NaN and returns an empty table, so the roots list still gains one
        // entry. This check runs before resultList is cleared.
        if (derf(x0) == 0.0)
        {
            if (roots.isEmpty())
            {
                throw new Exception("Derivace v počátečním bodě je rovna 0.");
            }
            else
            {
                roots.add(Double.NaN);
                return FXCollections.observableArrayList();
            }
        }

        this.x0 = x0;
        this.roots = roots;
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
        firstRow.setReducedPoly(reducedPoly);
        firstRow.setMethod("Newton (pol.)");
        // For example, with two roots already found, the label reads "3. kořen".
        firstRow.setAddInfo(roots.size() + 1 + ". kořen");
        firstRow.setPrecision(precision);
        // The first step is done here rather than in doIteration so the row can also carry the
        // original function; for f = x^2 - 2 and x0 = 1 it gives 1 - (-1)/2 = 1.5 with f = 0.25.
        xip1 = x0 - f(x0) / derf(x0);
        fxip1 = f(xip1);
        firstRow.setItNumber(it++);
        firstRow.setX0(x0);
        firstRow.setXip1(xip1);
        firstRow.setFxip1(fxip1);
        firstRow.setError(0);

        // An exact zero ends the run at once with every flag set and best guess 0; the timer has
        // not started, so solvingTime stays 0.
        if (fxip1 == 0.0)
        {
            firstRow.setXmxp(true);
            firstRow.setFx(true);
            firstRow.setEs(true);
            bestGuess = 0;
            bestGuessX = xip1;
            resultList.add(firstRow);
            roots.add(xip1);
            return FXCollections.observableArrayList(resultList);
        }

        // Divergence means landing more than 10000 from the start point or getting NaN; an
        // infinite step from a zero derivative also passes the distance test.
        if (Math.abs(xip1 - xStart) > 10000 || Double.isNaN(xip1))
        {
            firstRow.setDiv(true);
            resultList.add(firstRow);
            roots.add(Double.NaN);
            return FXCollections.observableArrayList(resultList);
        }

        resultList.add(firstRow);
        long startTime = System.currentTimeMillis();
        // The flags are sticky, so the step test and the residual test may pass in different
        // iterations; it is already 1 here, so the table never exceeds maxIterations rows when
        // maxIterations is at least 1.
        while ((!tc[0] || !tc[1]) && it < maxIterations)
        {
            prevXip1 = xip1;
            // doIteration reads x0, so it must be moved to the last iterate first.
            x0 = xip1;
            IterationRow subsequentRow = doIteration();

            if(Math.abs(xip1 - prevXip1) < precision)
            {
                subsequentRow.setXmxp(true);
                tc[0] = true;
            }

            if(Math.abs(fxip1) < precision)
            {
                subsequentRow.setFx(true);

                // The best guess is only updated from residuals already under precision.
                if (Math.abs(fxip1) < bestGuess)
                {
                    bestGuess = Math.abs(fxip1);
                    bestGuessX = xip1;
                }

                tc[1] = true;
            }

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

        // Running out of iterations without the residual ever passing counts as divergence, so the
        // root is stored as NaN and the last row is flagged.
        if (!tc[1] && it == maxIterations)
        {
            tc[2] = true;
            resultList.get(resultList.size() - 1).setDiv(true);
        }

        // Only the loop is timed, not the first step.
        solvingTime = System.currentTimeMillis() - startTime;

        if (!tc[2])
        {
            // The last iterate is taken as the root; every row's error below is measured against
            // it, so the final row's error is 0.
            roots.add(xip1);

            //vypočet r a c pro jednotlivé iterace
            Argument enArg = new Argument("en", 0);
            Argument enm1Arg = new Argument("enm1", 0);
            Argument enm2Arg = new Argument("enm2", 0);
            // Solves e_n/e_(n-1)^r = e_(n-1)/e_(n-2)^r for r in [0, 10]. For errors 1e-2, 1e-4,
            // 1e-8 this gives -8 + 4r = -4 + 2r, so r = 2, and then c = 1e-8/(1e-4)^2 = 1.
            Expression orderExp = new Expression("solve(en/enm1^r - enm1/enm2^r, r, 0, 10)", enArg, enm1Arg, enm2Arg);

            Argument orderArg = new Argument("r", 0);
            Expression speedExp = new Expression("en/enm1^r", enArg, enm1Arg, orderArg);

            for(int i = 0; i < resultList.size(); i++)
            {
                IterationRow row = resultList.get(i);
                row.setError(Math.abs(row.getXip1() - xip1));

                // Three consecutive errors are needed, so the first two rows get no r or c.
                if (i >= 2)
                {
                    IterationRow rowm1 = resultList.get(i - 1);
                    IterationRow rowm2 = resultList.get(i - 2);

                    enArg.setArgumentValue(row.getError());
                    enm1Arg.setArgumentValue(rowm1.getError());
                    enm2Arg.setArgumentValue(rowm2.getError());
                    double r = orderExp.calculate();
                    row.setR(r);
                    orderArg.setArgumentValue(r);
                    double c = speedExp.calculate();
                    row.setC(c);

                    // Only finite estimates strictly inside the search range are kept, so the
                    // fields end with the last such row's values.
                    if (!Double.isNaN(r) && r != 0 && r != 10)
                    {
                        this.r = r;
                        this.c = c;
                    }
                }
            }
        }

        else
            roots.add(Double.NaN);

        return FXCollections.observableArrayList(resultList);
    }

    @Override
    public IterationRow doIteration()
    {
        IterationRow row = new IterationRow();
        row.setMethod("Newton (pol.)");
        row.setReducedPoly(reducedPoly);
        row.setAddInfo(roots.size() + 1 + ". kořen");
        row.setPrecision(precision);
        row.setItNumber(it++);
        row.setX0(x0);
        // If the derivative reaches 0 mid-run, this yields an infinity or NaN, which the
        // divergence check in solve catches.
        xip1 = x0 - f(x0) / derf(x0);
        fxip1 = f(xip1);
        row.setXip1(xip1);
        row.setFxip1(fxip1);
        row.setError(0);
        return row;
    }

    @Override
    public double f(double value)
    {
        // f and derf share x, so each sets it before evaluating.
        x.setArgumentValue(value);
        return e.calculate();
    }

    private double derf(double value)
    {
        x.setArgumentValue(value);
        return de.calculate();
    }
}
