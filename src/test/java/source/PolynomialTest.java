/*
 * Checks Polynomial with the cubic whose roots are 1, 2 and 3: evaluation, repeated derivatives,
 * evaluation at the imaginary unit, and division by a linear factor with and without a remainder.
 * Each toString result is parsed by mXparser as a function of x and must give the same values as
 * evaluate.
 */
package source;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;

class PolynomialTest {
    // x^3 - 6x^2 + 11x - 6 = (x - 1)(x - 2)(x - 3)
    final Polynomial cubic = new Polynomial(new double[]{-6, 11, -6, 1});

    /**
     * Binds x to the given value and fails the test with the parser's error message if the text is
     * not valid syntax, so a badly printed polynomial shows up as a syntax failure.
     */
    static double parsed(String function, double x) {
        Expression e = new Expression(function, new Argument("x", x));
        assertTrue(e.checkSyntax(), e.getErrorMessage());
        return e.calculate();
    }

    @Test
    void evaluatesDerivatesAndPrintsAsParsableFunction() {
        assertEquals(3, cubic.getDegree());
        assertEquals(0, cubic.evaluate(2), 1e-12);
        assertEquals(-6, cubic.evaluate(0), 1e-12);
        // 125 - 150 + 55 - 6 = 24.
        assertEquals(24, cubic.evaluate(5), 1e-12);
        Polynomial d = cubic.derivate(); // 3x^2 - 12x + 11
        assertEquals(2, d.getDegree());
        assertEquals(11, d.evaluate(0), 1e-12);
        assertEquals(-1, d.evaluate(2), 1e-12);
        // The second derivative is 6x - 12, so at 3 it gives 18 - 12 = 6.
        assertEquals(6, d.derivate().evaluate(3), 1e-12);
        assertEquals(0, d.derivate().derivate().derivate().evaluate(3), 1e-12); // derivace konstanty je 0
        for (double x : new double[]{-1.5, 0, 2.5, 4}) {
            assertEquals(cubic.evaluate(x), parsed(cubic.toString(), x), 1e-9);
        }
        ComplexNumber i = cubic.evaluateComplex(new ComplexNumber(0, 1)); // i^3 - 6i^2 + 11i - 6 = 10i
        assertEquals(0, i.getReal(), 1e-12);
        assertEquals(10, i.getImaginary(), 1e-12);
        assertEquals(1, i.power(0).getReal(), 1e-12);
    }

    @Test
    void divisionByRootFactorDeflates() {
        Polynomial reduced = cubic.divide(new Polynomial(new double[]{-1, 1})); // : (x - 1) -> x^2 - 5x + 6
        assertEquals(2, reduced.getDegree());
        assertEquals(0, reduced.evaluate(2), 1e-12);
        assertEquals(6, reduced.evaluate(0), 1e-12);
        assertEquals(reduced.evaluate(0.5), parsed(reduced.toString(), 0.5), 1e-9);
        // dělení x - 4 (není kořen) nechá zbytek -6/(x - 4), který se počítá i tiskne
        Polynomial withRemainder = cubic.divide(new Polynomial(new double[]{-4, 1}));
        // The quotient is x^2 - 2x + 3 with remainder 6; at 0 that gives 3 + 6/(0 - 4) = 1.5,
        // which equals -6/-4 only if the remainder term is counted.
        assertEquals(cubic.evaluate(0) / (0 - 4), withRemainder.evaluate(0), 1e-9);
        assertEquals(withRemainder.evaluate(1.5), parsed(withRemainder.toString(), 1.5), 1e-9);
        // A complex argument with zero imaginary part must give the same real value as evaluate.
        assertEquals(withRemainder.evaluate(1.5), withRemainder.evaluateComplex(new ComplexNumber(1.5, 0)).getReal(), 1e-9);
        // konstanta 5 : (x - 4) je jen zbytek 5/(x - 4)
        assertEquals(-1.25, new Polynomial(new double[]{5}).divide(new Polynomial(new double[]{-4, 1})).evaluate(0), 1e-12);
    }
}
