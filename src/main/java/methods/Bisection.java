/*
 * Finds a root of a typed-in expression by bisection, evaluating it through mXparser with one
 * argument x. startSolving checks and orders the interval, resets the shared state and calls
 * solve. solve records a first midpoint row, then calls doIteration until both stopping tests hold
 * or the iteration limit is reached. The single instance keeps the interval ends, midpoint,
 * counter and result list in fields between calls, so doIteration relies on solve having set them.
 * After the loop, each row gets its error as |a-b|, and an order r and constant c are estimated
 * from three consecutive errors.
 */
package methods;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;
import org.mariuszgromada.math.mxparser.PrimitiveElement;

// Singleton
public class Bisection implements IterativeMethod {

    /**
     * Created lazily by getInstance; every caller shares this object and its state.
     */
    private static Bisection bisection;

    private double a;
    private double b;
    private double m;
    private double fm;
    private double precision;
    private double bestGuess;
    private double bestGuessX;
    /**
     * r and c stay NaN until solve finds a usable order estimate.
     */
    private double r = Double.NaN;
    private double c = Double.NaN;
    private int it;
    private int maxIterations;
    private String function;
    /**
     * Flags: [0] interval narrower than precision, [1] |f(m)| below precision, [2] midpoint hit an
     * exact zero.
     */
    private boolean[] tc;
    /**
     * solve returns this same list, and the next startSolving clears it, so a list a caller still
     * holds changes too.
     */
    ObservableList<IterationRow> resultList = FXCollections.observableArrayList();
    private Expression e;
    private Argument x;
    private long solvingTime;


    private Bisection() {
    }

    public static Bisection getInstance() {
        if (bisection == null) {
            bisection = new Bisection();
        }

        return bisection;
    }

    @Override
    public String getFunction() {
        return function;
    }

    @Override
    public double[] getBestGuess() { return new double[] {bestGuessX,bestGuess}; }

    public double getR() { return r; }

    public double getC() { return c; }

    @Override
    public long getSolvingTime() {
        return solvingTime;
    }

    @Override
    public int getItCount() {
        return resultList.size();
    }

    public ObservableList startSolving(String function, double a, double b
            , double precision, int maxIterations) throws Exception {
        this.function = function;
        // Starting at MAX_VALUE lets the first qualifying |f(m)| replace it.
        bestGuess = Double.MAX_VALUE;
        solvingTime = 0;
        bestGuessX = Double.NaN;
        r = Double.NaN;
        c = Double.NaN;

        // f reads through x and e, so they must be rebuilt before the checks below call f.
        x = new Argument("x",0d);
        e = new Expression(function, new PrimitiveElement[] {x});

        if (a == b)
            throw new Exception("Hranice intervalu nesmí být stejné hodnoty.");

        // The product must be strictly negative, so a root exactly at an endpoint is rejected: for
        // x^2-4 with a=2, b=3, f(a)=0 gives product 0 and an exception.
        if(!(f(a) * f(b) < 0))
            throw new Exception("Funkční hodnoty hraničních bodů musí mít opačná znaménka.\n"
                    + "f(a) = " + f(a) + "\nf(b) = " + f(b));

        // Ordering a<b keeps b-a positive for the width test in solve.
        if (a > b) {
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
        tc = new boolean[3];
        return solve();
    }

    /**
     * After the function has been set, interval set, precision and maximum number of iterations,
     * this method finds the closest root or yields an error.
     */
    private ObservableList<IterationRow> solve() {

        IterationRow firstRow = new IterationRow();
        firstRow.setFunction(function);
        firstRow.setMethod("Bisekce");
        firstRow.setPrecision(precision);

        // The first midpoint and its function value are evaluated before the loop
        m = a + (b - a) / 2;
        fm = f(m);
        firstRow.setItNumber(it++);
        firstRow.setA(a);
        firstRow.setB(b);
        firstRow.setM(m);
        firstRow.setFm(fm);
        firstRow.setError(0);

        // An exact zero at the first midpoint returns at once with every stop flag set;
        // solvingTime stays 0.
        if (fm == 0) {
            firstRow.setBma(true);
            firstRow.setFx(true);
            firstRow.setEs(true);
            bestGuess = 0;
            bestGuessX = m;
            resultList.add(firstRow);
            return resultList;
        }

        resultList.add(firstRow);

        // Start stopwatch
        long startTime = System.currentTimeMillis();

        // Iterate until both |b-a| and |f(m)| are below the precision
        while(!(tc[0] && tc[1]) && it < maxIterations) {

            // doIteration has already halved the interval, so the width tested next is the new
            // one.
            IterationRow subsequentRow = doIteration();

            if(b-a < precision) { // interval is narrower than the precision
                subsequentRow.setBma(true);
                tc[0] = true;
            }

            if(Math.abs(fm) < precision) {
                subsequentRow.setFx(true);

                // bestGuess changes only when |f(m)| is under precision; otherwise getBestGuess
                // returns NaN with MAX_VALUE.
                if (Math.abs(fm) < bestGuess) {
                    bestGuess = Math.abs(fm);
                    bestGuessX = m;
                }

                tc[1] = true;
            }

            if(fm == 0) {
                subsequentRow.setEs(true);
                tc[2] = true;
                resultList.add(subsequentRow);
                break;
            }

            resultList.add(subsequentRow);
        }

        // Reaching the limit without |f(m)| under precision marks the last row as divergent.
        if (!tc[1] && it == maxIterations) {
            resultList.get(resultList.size() - 1).setDiv(true);        //index of last row: resultList.size() - 1
        }

        // Set the solving time
        solvingTime = System.currentTimeMillis() - startTime;

        // The `r` and `c` values need to be calculated after the list is completed

        // en - current error
        // enm1 - error in previous iteration
        // enm2 - error two iterations ago
        Argument enArg = new Argument("en", 0d);
        Argument enm1Arg = new Argument("enm1", 0d);
        Argument enm2Arg = new Argument("enm2", 0d);

        // Solves en/enm1^r = enm1/enm2^r for r in [0,10]; errors 0.25, 0.125, 0.0625 give r=1, and
        // then c=0.125/0.25=0.5.
        Expression orderExp = new Expression("solve(en/enm1^r - enm1/enm2^r, r, 0, 10)", new PrimitiveElement[] {enArg, enm1Arg, enm2Arg});
        Argument orderArg = new Argument("r", 0d);
        Expression speedExp = new Expression("en/enm1^r", new PrimitiveElement[] {enArg, enm1Arg, orderArg});

        for (int i = 0; i < resultList.size(); i++) {
            IterationRow row = resultList.get(i);

            // Calculate error
            row.setError(Math.abs(row.getA() - row.getB()));

            // Calculate r and c, start at three iterations in
            if (i >= 2) {
                // Get previous iterations
                IterationRow rowm1 = resultList.get(i - 1);
                IterationRow rowm2 = resultList.get(i - 2);
                enArg.setArgumentValue(row.getError());
                enm1Arg.setArgumentValue(rowm1.getError());
                enm2Arg.setArgumentValue(rowm2.getError());

                // Get order using mXparser solve function
                double r = orderExp.calculate();
                row.setR(r);

                // Calculate speed using order
                orderArg.setArgumentValue(r);
                double c = speedExp.calculate();
                row.setC(c);

                // If the order was correctly identified, save it
                if (!Double.isNaN(r) && r != 0 && r != 10) {
                    this.r = r;
                    this.c = c;
                }

            }

        }

        return resultList;
    }

    @Override
    public IterationRow doIteration() {
        // Different signs at a and m place the root in [a,m], so b moves; otherwise a moves. f(a)
        // is evaluated afresh each call.
        if(Math.signum(f(a)) != Math.signum(fm))
            b = m;
        else
            a = m;

        m = a + (b - a) / 2;
        fm = f(m);

        IterationRow row = new IterationRow();
        row.setMethod("Bisekce");
        row.setPrecision(precision);
        row.setItNumber(it++);
        row.setA(a);
        row.setB(b);
        row.setM(m);
        row.setFm(fm);
        row.setError(0);

        return row;
    }

    @Override
    public double f(double value) {
        x.setArgumentValue(value);
        return e.calculate();
    }

}
