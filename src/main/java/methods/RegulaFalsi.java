/*
 * Finds a root of a function on an interval whose ends have opposite signs, by repeatedly taking
 * where the chord through the two endpoints crosses zero. startSolving validates the interval,
 * orders its ends, resets state and calls solve. solve computes the first chord point, then calls
 * doIteration in a loop; each call narrows the bracket to the half that keeps a sign change and
 * computes a new chord point. Every step is recorded as an IterationRow. There is no
 * distance-based divergence test, only the iteration limit.
 */
package methods;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;

public class RegulaFalsi implements IterativeMethod
{
    private static RegulaFalsi regulaFalsi;
    private double a;
    private double b;
    private double m;
    private double fm;
    private double prevM;
    private double precision;
    private double bestGuess;
    private double bestGuessX;
    private int it;
    private int maxIterations;
    private String function;
    private boolean[] tc;
    /**
     * solve returns this very list, so the next startSolving clears the table a previous caller
     * still holds.
     */
    ObservableList<IterationRow> resultList = FXCollections.observableArrayList();
    private Expression e;
    private Argument x;
    private long solvingTime;

    /**
     * Metoda spočívá v tom, že nahradíme hledanou hodnotu průsečíkem přímky procházející koncovými body s osou x.
     */

    private RegulaFalsi() {}

    public static RegulaFalsi getInstance()
    {
        if (regulaFalsi == null)
        {
            regulaFalsi = new RegulaFalsi();
        }
        return regulaFalsi;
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

    /**
     *
     * @param function Řešená funkce.
     * @param a Levá hranice intervalu.
     * @param b Pravá hranice intervalu.
     * @param precision Požadovaná přesnost.
     * @param maxIterations Maximální počet iterací.
     * @return Tabulka s výsledky.
     * @throws Exception Výjimka při nesprávně zadaném intervalu.
     */
    public ObservableList startSolving(String function, double a, double b, double precision, int maxIterations) throws Exception
    {
        this.function = function;
        // MAX_VALUE lets the first residual under precision replace it; bestGuessX stays NaN
        // otherwise.
        bestGuess = Double.MAX_VALUE;
        solvingTime = 0;
        bestGuessX = Double.NaN;
        x = new Argument("x", 0.0);
        e = new Expression(function, x);

        // Tested before the sign check so that equal ends get their own message.
        if (a == b)
        {
            throw new Exception("Hranice intervalu nesmí být stejné hodnoty.");
        }

        // The product must be strictly negative: a zero at an endpoint or a NaN value is rejected.
        // For x^2 - 2 on [0, 2] it is -2 * 2 = -8, which is accepted.
        if (!(f(a)*f(b) < 0))
        {
            throw new Exception("Funkční hodnoty hraničních bodů musí mít opačná znaménka.\nf(a) = "
                    + f(a) + "\nf(b) = " + f(b));
        }

        if (a > b) //prohození hranic intervalu, aby platilo a < b
        {
            double pom = a;
            a = b;
            b = pom;
        }

        this.a = a;
        this.b = b;
        resultList.clear();
        this.maxIterations = maxIterations;
        this.precision = precision;
        it = 0;
        tc = new boolean[3]; //tc0 = kontrola |m - prevM| < precision, tc1 = kontrola |fm| < precision, tc2 = fm = 0

        return solve();
    }

    private ObservableList<IterationRow> solve()
    {
        IterationRow firstRow = new IterationRow();
        firstRow.setFunction(function);
        firstRow.setMethod("Regula falsi");
        firstRow.setPrecision(precision);
        // Zero of the line through (a, f(a)) and (b, f(b)); for x^2 - 2 on [0, 2] this gives m = 2
        // - 2*2/(2 + 2) = 1 with f(m) = -1.
        m = b - (b - a)*f(b)/(f(b) - f(a));
        fm = f(m);
        firstRow.setItNumber(it++);
        firstRow.setA(a);
        firstRow.setB(b);
        firstRow.setM(m);
        firstRow.setFm(fm);
        firstRow.setError(0);

        // An exact zero on the first chord ends the run with all flags set, before the timer
        // starts.
        if (fm == 0)
        {
            firstRow.setXmxp(true);
            firstRow.setFx(true);
            firstRow.setEs(true);
            bestGuess = 0;
            bestGuessX = m;
            resultList.add(firstRow);
            return resultList;
        }

        resultList.add(firstRow);
        long startTime = System.currentTimeMillis();
        // Stops once both the step and residual tests have passed, not necessarily in the same
        // iteration, or at maxIterations rows in total.
        while ((!tc[0] || !tc[1]) && it < maxIterations)
        {
            prevM = m;
            IterationRow subsequentRow = doIteration();

            if(Math.abs(m - prevM) < precision)
            {
                subsequentRow.setXmxp(true);
                tc[0] = true;
            }

            if(Math.abs(fm) < precision)
            {
                subsequentRow.setFx(true);

                if (Math.abs(fm) < bestGuess)
                {
                    bestGuess = Math.abs(fm);
                    bestGuessX = m;
                }

                tc[1] = true;
            }

            // An exact zero ends the run even if the step test has not passed yet.
            if (Math.abs(fm) == 0)
            {
                subsequentRow.setEs(true);
                tc[2] = true;
                resultList.add(subsequentRow);
                break;
            }

            resultList.add(subsequentRow);
        }

        // Only the last row is flagged; unlike the other flags, no tc entry records this.
        if (!tc[1] && it == maxIterations)
        {
            resultList.get(resultList.size() - 1).setDiv(true);
        }

        solvingTime = System.currentTimeMillis() - startTime;

        return resultList;
    }

    @Override
    public IterationRow doIteration()
    {
        // A sign change between f(a) and f(m) keeps [a, m]; otherwise [m, b] is kept. Continuing
        // the example, f(a) = -2 and f(m) = -1, so a becomes 1 and the next m = 2 - 1*2/(2 + 1) ≈
        // 1.333.
        if (Math.signum(f(a)) != Math.signum(fm)) //f(a) a f(m) mají různá znaménka -> b = m
        {
            b = m;
        }

        else      //f(a) a f(m) mají stejná znaménka -> a = m
        {
            a = m;
        }

        m = b - (b - a)*f(b)/(f(b) - f(a));
        fm = f(m);
        IterationRow row = new IterationRow();
        row.setMethod("Regula falsi");
        row.setPrecision(precision);
        row.setItNumber(it++);
        // The row records the bracket after narrowing, which is the one the new m comes from.
        row.setA(a);
        row.setB(b);
        row.setM(m);
        row.setFm(fm);
        row.setError(0);
        return row;
    }

    @Override
    public double f(double value)
    {
        x.setArgumentValue(value); //substituce hodnoty
        return e.calculate();
    }
}
