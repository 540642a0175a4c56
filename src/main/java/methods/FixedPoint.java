package methods;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;
import org.mariuszgromada.math.mxparser.PrimitiveElement;

// Singleton
public class FixedPoint implements IterativeMethod {

    /**
     * Single shared instance; every field below is overwritten by each startSolving call.
     */
    private static FixedPoint fixedPoint;

    private double xStart;
    private double x0;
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
    ObservableList<IterationRow> resultList = FXCollections.observableArrayList();
    private Expression e, eg;
    private Argument x;
    private long solvingTime;


    private FixedPoint() {
    }

    public static FixedPoint getInstance() {
        if (fixedPoint == null) {
            fixedPoint = new FixedPoint();
        }

        return fixedPoint;
    }

    @Override
    public String getFunction() {
        return function;
    }

    @Override
    public double[] getBestGuess() { return new double[] {bestGuessX,bestGuess}; }

    @Override
    public long getSolvingTime() {
        return solvingTime;
    }

    @Override
    public int getItCount() {
        return resultList.size();
    }

    public ObservableList startSolving(String function, double x0, String gx
            , double precision, int maxIterations) throws Exception {
        this.function = function;
        bestGuessX = Double.NaN;
        bestGuess = Double.MAX_VALUE;
        solvingTime = 0;

        x = new Argument("x",0d);
        e = new Expression(function, new PrimitiveElement[] {x});
        // g(x) is bound to the same argument x as f, so f and g each set x before evaluating.
        eg = new Expression(gx, new PrimitiveElement[] {x});

        this.x0 = x0;
        xStart = x0;

        resultList.clear();
        this.maxIterations = maxIterations;
        this.precision = precision;
        it = 0;
        // tc[0] marks a step below the precision, tc[1] marks |f| below the precision, tc[2] marks
        // divergence, and tc[3] marks an exact root.
        tc = new boolean[4];

        return solve();
    }

    /**
     * searches for a given 'x0' that is recalculated iteratively making x_(i+1)
     * approximate the real root of a function
     */
    private ObservableList<IterationRow> solve() {

        IterationRow firstRow = new IterationRow();
        firstRow.setFunction(function);
        firstRow.setMethod("MPI");
        firstRow.setPrecision(precision);
        firstRow.setAddInfo(eg.getExpressionString());

        // The first iteration is evaluated before the loop
        xip1 = g(x0); // x1 = g(x0)
        fxip1 = f(xip1); // f(x1)

        firstRow.setItNumber(it++);
        firstRow.setX0(x0);
        firstRow.setXip1(xip1);
        firstRow.setFxip1(fxip1);
        firstRow.setError(0);

        if (fxip1 == 0) {
            firstRow.setXmxp(true);
            firstRow.setFx(true);
            firstRow.setEs(true);
            bestGuess = 0;
            bestGuessX = xip1;
            resultList.add(firstRow);
            // Returns a new list holding the rows, so the next run clearing the shared resultList
            // does not empty the caller's copy.
            return FXCollections.observableArrayList(resultList);
        }

        // A NaN after the first step ends solving with that row flagged as divergent. An exact
        // root is checked first.
        if (Double.isNaN(xip1)) {
            firstRow.setDiv(true);
            resultList.add(firstRow);
            return FXCollections.observableArrayList(resultList);
        }

        resultList.add(firstRow);

        // We need to start the stopwatch
        long startTime = System.currentTimeMillis();

        // Iterate until both |xi+1 - xi| and |f(xi+1)| are below the precision
        while(!(tc[0] && tc[1]) && it < maxIterations) {
            // Saved before doIteration overwrites xip1, so the step size can be measured.
            prevXip1 = xip1;
            IterationRow subsequentRow = doIteration();

            if(Math.abs(xip1 - prevXip1) < precision) { // conditions for stopping
                subsequentRow.setXmxp(true);
                tc[0] = true;
            }

            if(Math.abs(fxip1) < precision) {
                subsequentRow.setFx(true);

                if (Math.abs(fxip1) < bestGuess) {
                    bestGuess = Math.abs(fxip1);
                    bestGuessX = xip1;
                }

                tc[1] = true;
            }

            // Moving more than 10,000 away from the starting x0, or producing NaN, counts as
            // divergence. This is checked before the exact-root test.
            if(Math.abs(xip1 - xStart) > 10_000 || Double.isNaN(xip1)) {
                subsequentRow.setDiv(true);
                tc[2] = true;
                resultList.add(subsequentRow);
                break;
            }

            // Also true for −0.0.
            if(Math.abs(fxip1) == 0) {
                subsequentRow.setEs(true);
                tc[3] = true;
                resultList.add(subsequentRow);
                break;
            }

            resultList.add(subsequentRow);
        }
        // Reaching maxIterations without the |f| condition marks the last row as divergent.
        if (!tc[1] && it == maxIterations) {
            resultList.get(resultList.size() - 1).setDiv(true);        //index of last row: resultList.size() - 1
        }

        // Set the solving time
        solvingTime = System.currentTimeMillis() - startTime;

        return FXCollections.observableArrayList(resultList);
    }

    @Override
    public IterationRow doIteration() {
        IterationRow row = new IterationRow();
        row.setMethod("MPI");
        row.setPrecision(precision);
        row.setAddInfo(eg.getExpressionString());
        row.setItNumber(it++);

        //following xi will equal the a current xi+1 calculated in the last iteration,
        // or the starting 'xi+1' initially calculated in solve()
        row.setX0(xip1);

        //at this point we calculate 'previous' xip1, but with the note, that this
        //'previous' xip1 will be 'xi' in the next iteration where it will get recalculated to xi+next
        xip1 = g(xip1);

        //evaluating value of f(xi+1), that is the 'previous' xi+1
        fxip1 = f(xip1);

        row.setXip1(xip1);
        row.setFxip1(fxip1);
        // Every row keeps error 0.
        row.setError(0);

        return row;
    }

    @Override
    public double f(double value) {
        x.setArgumentValue(value);
        return e.calculate();
    }

    /**
     * For the MPI method, it handles calculating of 'g(x)' - the iterative formula
     * which is independently providing x_(i+1), based solely on 'x_(i)'
     */
    private double g(double value) {
        // Shares argument x with f, so the last value set is the one either expression sees.
        x.setArgumentValue(value);
        return eg.calculate();
    }
}
