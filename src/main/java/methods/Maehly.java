/*
 * Finds one further root of an mXparser expression in x by Newton steps that are deflated against
 * the roots already held in a caller-supplied list, then appends the outcome to that list.
 * startSolving resets the shared singleton state, parses the function and its symbolic derivative,
 * and calls solve. solve makes the first step itself and every later step through doIteration;
 * both go through calculateXip1. Iteration stops once the step-size and residual tests have both
 * passed, or on divergence, an exact zero or the iteration cap. After a converged run, each row's
 * error is filled in, along with the estimated convergence order r and constant c.
 */
package methods;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;

public class Maehly implements IterativeMethod
{
    /**
     * Single shared instance; every field below belongs to it, so a new startSolving overwrites
     * the previous run's results.
     */
    private static Maehly maehly;
    /**
     * r and c hold the last accepted convergence order and constant; they are NaN before any run
     * and 0 from startSolving until an estimate is accepted.
     */
    private double xStart, x0, xip1, fxip1, prevXip1, precision, bestGuess, bestGuessX, r = Double.NaN, c = Double.NaN;

    /**
     * Roots found earlier: calculateXip1 deflates against every entry, and each run of solve
     * appends exactly one entry, the root or NaN.
     */
    ObservableList<Double> roots;

    private int it, maxIterations;
    private String function;
    /**
     * Termination flags in the order of the TC comments in solve: step size, residual, divergence,
     * exact zero.
     */
    private boolean[] tc;

    ObservableList<IterationRow> resultList = FXCollections.observableArrayList();
    private Expression e, de;
    private Argument x;
    private long solvingTime;

    private Maehly(){}

    public static Maehly getInstance()
    {
        if (maehly == null)
        {
            maehly = new Maehly();
        }

        return maehly;
    }

    public String getFunction(){return function;}
    /**
     * Returns {x, |f(x)|} for the smallest residual that passed the precision test, or {NaN,
     * MAX_VALUE} if none did.
     */
    public double[] getBestGuess(){return new double[]{bestGuessX, bestGuess};}

    public double getR(){return r;}
    public double getC(){return c;}
    public long getSolvingTime(){return solvingTime;}
    /**
     * Counts every recorded row, including the first step made inside solve.
     */
    public int getItCount(){return resultList.size();}

    /**
     * Inicializuje metodu a spustí výpočet
     * @param function
     * @param x0
     * @param roots
     * @param precision
     * @param maxIterations
     * @return ObservableList<IterationRow>
     * @throws Exception
     */
    public ObservableList<IterationRow> startSolving(String function, double x0, ObservableList<Double> roots, double precision, int maxIterations) throws Exception
    {
        this.function = function;
        bestGuess = Double.MAX_VALUE;
        solvingTime = 0;
        bestGuessX = Double.NaN;

        // e and de share this one Argument, so f and derf each set it before evaluating.
        x = new Argument("x", 0.0);
        e = new Expression(this.function, x);
        // mXparser's der differentiates the function with respect to x whenever this expression is
        // calculated.
        de = new Expression("der(" + function + ", x)", x);
        c = 0;
        r = 0;
        this.x0 = x0;
        this.roots = roots;
        xStart = x0;
        resultList.clear();

        this.maxIterations = maxIterations;
        this.precision = precision;
        it = 0;
        tc = new boolean[4];

        return solve();
    }

    /**
     * Řeší funkci Maehlyho metodou a vrací seznam iterací
     * @return ObservableList<IterationRow>
     */
    private ObservableList<IterationRow> solve()
    {
        IterationRow row = new IterationRow();
        row.setFunction(function);
        row.setMethod("Maehly");
        // The integer addition runs before the concatenation, so with two known roots the label
        // reads "3. kořen".
        row.setAddInfo(roots.size()+1 + ". kořen");
        row.setPrecision(precision);

        // First step from the caller's start point; the loop then continues from this xip1.
        xip1 = calculateXip1(x0);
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
            // These early exits skip the error and order pass, so the row error stays 0 and r and
            // c stay 0.
            roots.add(xip1);
            return FXCollections.observableArrayList(resultList);
        }
        else if (Double.isNaN(xip1)) // první iterace vrátila při výpočtu chybu -> konec metody
        {
            row.setDiv(true);
            resultList.add(row);
            // A failed first step still stores its NaN in roots, the same marker a failed run
            // stores later.
            roots.add(xip1);
            return FXCollections.observableArrayList(resultList);
        }
        else // první není kořen
        {
            resultList.add(row);
        }

        // manager celé metody -> řeší tc
        long startTime = System.currentTimeMillis();
        // tc[0] and tc[1] are never cleared within a run, so they may be met on different
        // iterations; the loop ends once both have held or the cap is reached.
        while ((!tc[0] || !tc[1]) && it < maxIterations)
        {
            prevXip1 = xip1;
            x0 = xip1;
            row= doIteration();
            if (Math.abs(xip1 - prevXip1) < precision) // TC 1
            {
                row.setXmxp(true);
                tc[0] = true;
            }
            if (Math.abs(fxip1) < precision) // TC 2
            {
                row.setFx(true);
                // Only iterates that already pass the residual test can become the best guess.
                if (Math.abs(fxip1) < bestGuess)
                {
                    bestGuess = Math.abs(fxip1);
                    bestGuessX = xip1;
                }
                tc[1] = true;
            }
            // Divergence means the iterate is more than 10000 from the start or is NaN; an
            // infinite iterate also fails the distance test.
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

        // Reaching the cap without a residual pass counts as divergence, so no root is stored and
        // the last row is flagged.
        if (!tc[1] && it == maxIterations) // registruj chybu o maximálním počtu iterací
        {
            tc[2] = true;
            resultList.get(resultList.size() - 1).setDiv(true);
        }

        solvingTime = System.currentTimeMillis() - startTime;

        // vypočti řád a rychlost konvergence
        if (!tc[2]) // pouze pokud konvergovalo
        {
            // The last iterate is taken as the root, and each row's error is its distance from it,
            // so the final row's error is 0.
            roots.add(xip1);

            // init potřebných výrazů
            Argument en = new Argument("en", 0.0);
            Argument enm1 = new Argument("enm1", 0.0);
            Argument enm2 = new Argument("enm2", 0.0);
            // Solves for r in [0, 10] so that consecutive error ratios agree; with errors 0.1,
            // 0.01 and 0.0001, both sides equal 1 at r = 2, and expC then gives c = 0.0001/0.01^2
            // = 1.
            Expression expR = new Expression("solve(en/enm1^r - enm1/enm2^r, r, 0, 10)", en, enm1, enm2);
            // This local r shadows the field, which is why the field is written through this.r
            // below.
            Argument r = new Argument("r", 0.0);
            Expression expC = new Expression("en/enm1^r", en, enm1, r); // en+1/en = c*en^(r-1)

            // vypočti a ulož
            for (int i = 0; i < resultList.size(); i++)
            {
                row = resultList.get(i);
                row.setError(Math.abs(row.getXip1() - xip1));
                // Two earlier errors are needed, so rows 0 and 1 get no r or c.
                if (i >= 2) // od třetí iterace se řád počítá z předchozích dat
                {
                    // načti potřebná data pro výpočty
                    IterationRow rowm1 = resultList.get(i-1);
                    IterationRow rowm2 = resultList.get(i-2);
                    en.setArgumentValue(row.getError());
                    enm1.setArgumentValue(rowm1.getError());
                    enm2.setArgumentValue(rowm2.getError());
                    double r1 = expR.calculate();
                    row.setR(r1);

                    r.setArgumentValue(r1);
                    double c = expC.calculate();
                    row.setC(c);
                    // A NaN result, or one exactly at an interval end, is not kept as the method's
                    // order; this.r and this.c keep the last accepted row's values.
                    if (!Double.isNaN(r1) && r1 != 0 && r1 != 10)
                    {
                        this.r = r1;
                        this.c = c;
                    }
                }
            }
        }
        else
        {
            // Keeps roots aligned with runs, since a failed run still adds one entry.
            roots.add(Double.NaN);
        }

        // Returns a copy, so clearing resultList on the next run leaves the caller's list
        // unchanged.
        return FXCollections.observableArrayList(resultList);
    }

    /**
     * Provede iteraci a vrátí její výsledek jako objekt třídy IterationRow
     * @return IterationRow
     */
    public IterationRow doIteration()
    {
        IterationRow row = new IterationRow();
        row.setMethod("Maehly");
        row.setAddInfo(roots.size()+1 + ". kořen");
        row.setPrecision(precision);
        row.setItNumber(it++);
        row.setX0(x0);

        // Same step as the first one in solve, now from x0, which solve sets to the previous
        // iterate.
        xip1 = calculateXip1(x0);
        fxip1 = f(xip1);

        row.setXip1(xip1);
        row.setFxip1(fxip1);
        row.setError(0);

        return row;
    }

    /**
     * metoda provádí přímo vzoreček výpočtu
     * @param xi
     * @return double
     */
    private double calculateXip1(double xi)
    {
        double sum = 0;

        // Sums the deflation term f(x)/(x - root) over the known roots; an x equal to a known root
        // divides by zero.
        for (int i = 0; i < roots.size(); i++)
        {
            sum += (f(xi) / (xi - roots.get(i)));
        }

        // Computes x - f(x)/(f'(x) - sum); with no known roots the sum is 0 and this is a plain
        // Newton step.
        return xi - (f(xi) / (derf(xi) - sum));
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
