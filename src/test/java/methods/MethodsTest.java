/*
 * Calls each root-finding method's shared instance directly, with no windows. startSolving returns
 * the iteration rows, and the same instance then reports getBestGuess, getR, getC and
 * getSolvingTime for that latest run. Because each instance is reused, several tests run twice in
 * a row and check that nothing carries over from the earlier run. The tests cover convergence to
 * known roots, flags on the last row, exact rejection messages, divergence marking and timing.
 */
package methods;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.Callable;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.junit.jupiter.api.Test;

import source.ComplexNumber;
import source.Polynomial;

class MethodsTest {
    /**
     * Used both as the precision passed to the methods and as the tolerance in the checks.
     */
    static final double PREC = 1e-5;
    static final double SQRT2 = Math.sqrt(2);
    static final double DOTTIE = 0.7390851332151607; // cos(x) = x

    @SuppressWarnings("unchecked")
    static List<IterationRow> rows(ObservableList list) {
        return list;
    }

    /**
     * The list must not be empty.
     */
    static IterationRow last(List<IterationRow> rows) {
        return rows.get(rows.size() - 1);
    }

    @Test
    void bisectionHalvesTheIntervalDownToTheRoot() throws Exception {
        // The bounds are passed as 3 then 0, and bisection still solves.
        List<IterationRow> r = rows(Bisection.getInstance().startSolving("x^2 - 2", 3, 0, PREC, 100));
        assertEquals(SQRT2, Bisection.getInstance().getBestGuess()[0], PREC);
        assertTrue(last(r).isBma() && last(r).isFx());
        // The interval halves each step, so the order is exactly 1 with constant 0.5.
        assertEquals(1, Bisection.getInstance().getR(), 1e-6);
        assertEquals(0.5, Bisection.getInstance().getC(), 1e-6);
    }

    @Test
    void regulaFalsiConvergesInsideTheBracket() throws Exception {
        // f(2) = -1 and f(3) = 16 bracket the root near 2.0946.
        List<IterationRow> r = rows(RegulaFalsi.getInstance().startSolving("x^3 - 2*x - 5", 2, 3, PREC, 100));
        assertEquals(2.0945514815, RegulaFalsi.getInstance().getBestGuess()[0], PREC);
        assertTrue(last(r).isXmxp() && last(r).isFx());
    }

    @Test
    void newtonConvergesFromX0() throws Exception {
        List<IterationRow> r = rows(Newton.getInstance().startSolving("x^2 - 2", 1, PREC, 100));
        assertEquals(SQRT2, Newton.getInstance().getBestGuess()[0], PREC);
        // From 1 the first step is 1 - (1 - 2)/(2·1) = 1.5 exactly.
        assertEquals(1.5, r.get(0).getXip1(), 1e-12);
        assertTrue(r.size() < 10);
    }

    @Test
    void secantConvergesFromTwoPoints() throws Exception {
        List<IterationRow> r = rows(Secant.getInstance().startSolving("cos(x) - x", 0, 1, PREC, 100));
        assertEquals(DOTTIE, Secant.getInstance().getBestGuess()[0], PREC);
        assertFalse(last(r).isDiv());
    }

    @Test
    void fixedPointIteratesUserGx() throws Exception {
        // Row 0 carries the g string as addInfo, and its x(i+1) is g(1) = cos(1).
        List<IterationRow> r = rows(FixedPoint.getInstance().startSolving("cos(x) - x", 1, "cos(x)", PREC, 100));
        assertEquals(DOTTIE, FixedPoint.getInstance().getBestGuess()[0], PREC);
        assertEquals("cos(x)", r.get(0).getAddInfo());
        assertEquals(Math.cos(1), r.get(0).getXip1(), 1e-12);
    }

    @Test
    void steffensenAcceleratesUserGx() throws Exception {
        List<IterationRow> r = rows(Steffensen.getInstance().startSolving("cos(x) - x", 1, "cos(x)", PREC, 100));
        assertEquals(DOTTIE, Steffensen.getInstance().getBestGuess()[0], PREC);
        // Steffensen's row 0 holds g(g(x0)) = cos(cos(1)) as x2, and it must need fewer rows than
        // plain fixed-point iteration.
        assertEquals(Math.cos(Math.cos(1)), r.get(0).getX2(), 1e-12);
        assertTrue(r.size() < FixedPoint.getInstance().startSolving("cos(x) - x", 1, "cos(x)", PREC, 100).size());
    }

    @Test
    void mullerFitsParabolaThroughThreePoints() throws Exception {
        List<IterationRow> r = rows(Muller.getInstance().startSolving("x^3 - 6*x^2 + 11*x - 6", 0.5, 1.2, 1.6, PREC, 100));
        assertEquals(2, Muller.getInstance().getBestGuess()[0], PREC);
        assertEquals(1.6, r.get(1).getX1(), 1e-12); // body se posouvají: x0 <- x1 <- x2 <- x(i+1)
        assertTrue(last(r).isXmxp() && last(r).isFx());
        // body souměrné kolem x2 = 0 u sudé funkce: lineární člen paraboly je 0, kořen se přesto najde
        r = rows(Muller.getInstance().startSolving("x^2 - 4", 1, -1, 0, PREC, 100));
        assertEquals(2, Math.abs(Muller.getInstance().getBestGuess()[0]), PREC);
        assertFalse(last(r).isDiv());
    }

    @Test
    void laguerreUsesComplexArithmetic() throws Exception {
        // The second argument matches the polynomial's degree in each call here (3, then 2); from
        // x0 = 0 the nearest root, 1, is expected.
        List<IterationRow> r = rows(Laguerre.getInstance().startSolving(new Polynomial(new double[]{-6, 11, -6, 1}), 3, 0, PREC, 100));
        assertEquals(1, Laguerre.getInstance().getBestGuess()[0], PREC);
        assertTrue(last(r).isFx());
        // x^2 + 1 nemá reálný kořen: z x0 = 2 vede iterace do komplexní roviny k i
        List<IterationRow> c = rows(Laguerre.getInstance().startSolving(new Polynomial(new double[]{1, 0, 1}), 2, 2, PREC, 100));
        ComplexNumber x = last(c).getXip1Comp();
        // The last row's complex iterate must approach ±i: real part 0, imaginary part of size 1.
        assertEquals(0, x.getReal(), PREC);
        assertEquals(1, Math.abs(x.getImaginary()), PREC);
        assertTrue(Double.isNaN(Laguerre.getInstance().getBestGuess()[0])); // komplexní kořen se do souhrnu nepíše
    }

    @Test
    void intervalMethodsRefuseBadBounds() {
        Exception e = assertThrows(Exception.class, () -> Bisection.getInstance().startSolving("x^2 - 2", 1, 1, PREC, 100));
        assertEquals("Hranice intervalu nesmí být stejné hodnoty.", e.getMessage());
        e = assertThrows(Exception.class, () -> Bisection.getInstance().startSolving("x^2 - 2", 2, 3, PREC, 100));
        assertTrue(e.getMessage().startsWith("Funkční hodnoty hraničních bodů musí mít opačná znaménka."));
        e = assertThrows(Exception.class, () -> RegulaFalsi.getInstance().startSolving("x^2 - 2", 1, 1, PREC, 100));
        assertEquals("Hranice intervalu nesmí být stejné hodnoty.", e.getMessage());
        // f(-3) = f(3) = 7 have the same sign even though both roots ±√2 lie inside, so the
        // bracket is refused.
        e = assertThrows(Exception.class, () -> RegulaFalsi.getInstance().startSolving("x^2 - 2", -3, 3, PREC, 100));
        assertTrue(e.getMessage().startsWith("Funkční hodnoty hraničních bodů musí mít opačná znaménka."));
        // ln(x) není na [-2; -1] definován: NaN na hranicích nemá opačná znaménka
        e = assertThrows(Exception.class, () -> Bisection.getInstance().startSolving("ln(x)", -2, -1, PREC, 100));
        assertTrue(e.getMessage().startsWith("Funkční hodnoty hraničních bodů musí mít opačná znaménka."));
        e = assertThrows(Exception.class, () -> RegulaFalsi.getInstance().startSolving("ln(x)", -2, -1, PREC, 100));
        assertTrue(e.getMessage().startsWith("Funkční hodnoty hraničních bodů musí mít opačná znaménka."));
    }

    @Test
    void startingPointsThatCannotWorkAreRefused() {
        // f'(0) = 0 for x^2 - 2; Müller is refused because x0 and x2 are both 1.
        Exception e = assertThrows(Exception.class, () -> Newton.getInstance().startSolving("x^2 - 2", 0, PREC, 100));
        assertEquals("Derivace v počátečním bodě je rovna 0.", e.getMessage());
        e = assertThrows(Exception.class, () -> Muller.getInstance().startSolving("x^2 - 2", 1, 2, 1, PREC, 100));
        assertEquals("Vstpní body nesmí byt stejné.", e.getMessage());
    }

    @Test
    void divergentRunIsMarkedDiv() throws Exception {
        // Newton na atan(x) z x0 = 3 uteče do nekonečna
        List<IterationRow> r = rows(Newton.getInstance().startSolving("atan(x)", 3, PREC, 100));
        assertTrue(last(r).isDiv());
        // cyklus 1 -> 0 -> -2 -> 0 ... nedosáhne přesnosti do max. počtu iterací
        r = rows(FixedPoint.getInstance().startSolving("x^2 - 2", 1, "x^2 + x - 2", PREC, 20));
        // With at most 20 iterations the cycle fills exactly 20 rows, and only then is the last
        // row marked isDiv.
        assertEquals(20, r.size());
        assertTrue(last(r).isDiv());
        // Laguerre skočí z x0 = 0 ke kořeni -31622,78 dál než 10000: divergence se zapíše jednou a výpočet končí
        r = rows(Laguerre.getInstance().startSolving(new Polynomial(new double[]{-1e9, 0, 1}), 2, 0, PREC, 100));
        // One ordinary row plus one divergence row.
        assertEquals(2, r.size());
        assertTrue(last(r).isDiv());
    }

    @Test
    void runThatFindsNothingReportsNothingFromEarlierRun() throws Exception {
        Polynomial cubic = new Polynomial(new double[]{-6, 11, -6, 1});
        Laguerre.getInstance().startSolving(cubic, 3, 0, PREC, 100);
        // Starting from 5 with one iteration allowed finds nothing, so the results of the
        // converged earlier run must be gone.
        Laguerre.getInstance().startSolving(cubic, 3, 5, PREC, 1);
        // assertArrayEquals compares doubles bit for bit, so NaN equals NaN here.
        assertArrayEquals(new double[]{Double.NaN, Double.MAX_VALUE}, Laguerre.getInstance().getBestGuess());
        assertTrue(Double.isNaN(Laguerre.getInstance().getR()) && Double.isNaN(Laguerre.getInstance().getC()));
        Newton.getInstance().startSolving("x^2 - 2", 1, PREC, 100);
        Newton.getInstance().startSolving("x^2 - 2", 1, PREC, 1);
        assertTrue(Double.isNaN(Newton.getInstance().getBestGuess()[0]));
    }

    /** Pomalý běh (f počítá i součet), pak běh s kořenem hned v první iteraci: doba řešení nesmí zůstat z toho prvního. */
    static void assertTimeOfLatestRun(IterativeMethod method, Callable<?> slowRun, Callable<?> exactRun) throws Exception {
        slowRun.call();
        assertTrue(method.getSolvingTime() > 0, method.getClass().getSimpleName());
        exactRun.call();
        assertEquals(0, method.getSolvingTime(), method.getClass().getSimpleName());
    }

    @Test
    void exactRootInFirstIterationReportsNoTimeFromEarlierRun() throws Exception {
        // The sum term multiplied by 0 adds work without changing f.
        String slow = "x^3 - 2*x - 5 + 0*sum(i, 1, 1000, i)", g = "x - (x^2 - 2)/3";
        // Exact cases: for x^2 - 4 on [0, 4] the first midpoint 2 is the root; for 2x - 4 on [0,
        // 3] the chord through (0, -4) and (3, 2) crosses at 2.
        assertTimeOfLatestRun(Bisection.getInstance(), () -> Bisection.getInstance().startSolving(slow, 0, 3, PREC, 100),
                () -> Bisection.getInstance().startSolving("x^2 - 4", 0, 4, PREC, 100));
        assertTimeOfLatestRun(RegulaFalsi.getInstance(), () -> RegulaFalsi.getInstance().startSolving(slow, 0, 3, PREC, 100),
                () -> RegulaFalsi.getInstance().startSolving("2*x - 4", 0, 3, PREC, 100));
        // Newton from 1 gives 1 - (-2)/2 = 2; secants through f(0) = -4 and f(1) = -2 give 1 +
        // 2·1/2 = 2.
        assertTimeOfLatestRun(Newton.getInstance(), () -> Newton.getInstance().startSolving(slow, 1, PREC, 100),
                () -> Newton.getInstance().startSolving("2*x - 4", 1, PREC, 100));
        assertTimeOfLatestRun(Secant.getInstance(), () -> Secant.getInstance().startSolving(slow, 1, 2, PREC, 100),
                () -> Secant.getInstance().startSolving("2*x - 4", 0, 1, PREC, 100));
        // The constant g = "2" maps 1 straight to the root 2 in both methods.
        assertTimeOfLatestRun(FixedPoint.getInstance(), () -> FixedPoint.getInstance().startSolving(slow, 1, g, PREC, 100),
                () -> FixedPoint.getInstance().startSolving("2*x - 4", 1, "2", PREC, 100));
        assertTimeOfLatestRun(Steffensen.getInstance(), () -> Steffensen.getInstance().startSolving(slow, 1, g, PREC, 100),
                () -> Steffensen.getInstance().startSolving("2*x - 4", 1, "2", PREC, 100));
        // Through three points of a line, Müller's parabola has no quadratic term and lands
        // exactly on 2.
        assertTimeOfLatestRun(Muller.getInstance(), () -> Muller.getInstance().startSolving(slow, 0, 1, 3, PREC, 100),
                () -> Muller.getInstance().startSolving("2*x - 4", 0, 1, 3, PREC, 100));
        assertTimeOfLatestRun(Maehly.getInstance(), () -> Maehly.getInstance().startSolving(slow, 2, FXCollections.observableArrayList(), PREC, 100),
                () -> Maehly.getInstance().startSolving("2*x - 4", 1, FXCollections.observableArrayList(), PREC, 100));
        assertTimeOfLatestRun(PolyNewtonWithDR.getInstance(),
                () -> PolyNewtonWithDR.getInstance().startSolving(slow, slow, 1, FXCollections.observableArrayList(), PREC, 100),
                () -> PolyNewtonWithDR.getInstance().startSolving("2*x - 4", "2*x - 4", 1, FXCollections.observableArrayList(), PREC, 100));
    }

    @Test
    void exactRootInFirstIterationIsTheBestGuess() throws Exception {
        // The earlier √2 run must not survive in the later run's best guess.
        Bisection.getInstance().startSolving("x^2 - 2", 0, 3, PREC, 100); // předchozí běh nesmí zůstat v odhadu
        Bisection.getInstance().startSolving("x^2 - 4", 0, 4, PREC, 100);
        assertArrayEquals(new double[]{2, 0}, Bisection.getInstance().getBestGuess());
        List<IterationRow> r = rows(Newton.getInstance().startSolving("2*x - 4", 1, PREC, 100));
        assertEquals(1, r.size());
        assertTrue(r.get(0).isEs());
        // Both the root 2 and its residual 0 are exact.
        assertArrayEquals(new double[]{2, 0}, Newton.getInstance().getBestGuess());
    }
}
