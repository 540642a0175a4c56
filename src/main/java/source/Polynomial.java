/*
 * Holds a real polynomial as ascending coefficients and evaluates, differentiates and prints it.
 * Division by a linear divisor uses synthetic division and keeps the remainder twice: as an
 * mxparser expression string for evaluate and toString, and as a coefficient over the divisor for
 * evaluateComplex. Trimming drops trailing zero coefficients so that degree is the highest nonzero
 * power.
 */
package source;

import java.util.Arrays;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;

public class Polynomial {

  /**
   * coeffs[i] is the coefficient of x^i; after trim its length is degree+1.
   */
  private double[] coeffs;
  private int degree;
  /**
   * Bound into the remainder expression, so evaluate can set x before calculating it.
   */
  private Argument x;
  private Expression remainder;
  private double remainderCoeff; // remainder after division: remainderCoeff/remainderDivisor
  private Polynomial remainderDivisor;

  public Polynomial() {
    coeffs = new double[]{0, 1};
    degree = 1;
    this.x = new Argument("x",0);
    remainder = new Expression("",x);
  }

  public Polynomial(double[] coeffs) {
    this.coeffs = coeffs;
    this.x = new Argument("x",0);
    remainder = new Expression("",x);
    trim();
  }

  public void setRemainder(Expression remainder) {
    this.remainder.setExpressionString(remainder.getExpressionString());
  }

  public String getRemainderString() {
    return this.remainder.getExpressionString();
  }

  public Polynomial divide(Polynomial that) {
    double[] result = new double[Math.max(degree, 1)];
    // Only that.coeffs[0] is read, so the divisor is taken as x + c with root -c. For
    // (x²-3x+2)/(x-1), result[1]=1; then 1·1-3 gives result[0]=-2, and -2·1+2 leaves remainder 0,
    // so the quotient is x-2.
    double root = that.coeffs[0] * -1.0;
    Expression newRem = null;
    double remCoeff = 0;
    // For a constant polynomial the quotient stays zero and the whole constant becomes the
    // remainder.
    if(degree > 0) result[result.length-1] = coeffs[coeffs.length-1];

    for(int i = result.length - 1; i >= 0; --i) {
      double resCoeff = result[i] * root + this.coeffs[i];
      if(i > 0) {
        result[i-1] = resCoeff;
      }else {
        remCoeff = resCoeff;
        newRem = new Expression(resCoeff + "/(" + that.toString() + ")");
      }
    }
    Polynomial toReturn = new Polynomial(result);
    // Copying the string binds the remainder to the quotient's own x argument.
    toReturn.setRemainder(newRem);
    toReturn.remainderCoeff = remCoeff;
    toReturn.remainderDivisor = that;
    return toReturn;
  }

  public double evaluate(double x) {
    double result = coeffs[degree];
    for(int i = degree - 1;i >= 0; --i)
    {
      result *= x;
      result += coeffs[i];
    }
    // The parameter x shadows the field, so this.x is the mxparser argument, and it must be set
    // before calculate reads it.
    if(!remainder.getExpressionString().equals("")) {
      this.x.setArgumentValue(x);
      result += remainder.calculate();
    }
    return result;
  }

  public ComplexNumber evaluateComplex(ComplexNumber cn) {
    ComplexNumber[] complexCoeffs = new ComplexNumber[degree+1];
    for(int i = 0; i < coeffs.length; i++) {
      complexCoeffs[i] = new ComplexNumber(coeffs[i], 0.0);
    }

    ComplexNumber result = complexCoeffs[degree];
    for (int i = degree - 1; i >= 0; i--) {
      result = result.multiply(cn);
      result = result.add(complexCoeffs[i]);
    }
    if(remainderDivisor != null) {
      // Adds remainderCoeff divided by the divisor evaluated at cn.
      result = result.add(new ComplexNumber(remainderCoeff, 0.0).divide(remainderDivisor.evaluateComplex(cn)));
    }
    return result;
  }

  public Polynomial derivate() {
    // Each i·coeffs[i] moves down one index: [1,2,3], which is 3x²+2x+1, becomes [2,6], which is
    // 6x+2.
    double[] resultCoeffs = new double[degree];
    for(int i = 1; i < coeffs.length; i++) {
      resultCoeffs[i - 1] = coeffs[i] * i;
    }
    return new Polynomial(resultCoeffs);
  }

  private void trim() {
    degree = 0;
    // An all-zero array gives degree 0 and a single zero coefficient; copyOf also gives the
    // instance an array of its own.
    for(int i = coeffs.length -1; i >= 0; i--) {
      if(coeffs[i] != 0) {
        this.degree = i;
        break;
      }
    }
    this.coeffs = Arrays.copyOf(coeffs, degree + 1);
  }

  private String getMonomialString(int index) {
    // Zero coefficients print nothing, positive ones get a leading '+' and negative ones carry
    // their own sign, so [2,-3,1] prints +1.0*x^2-3.0*x+2.0.
    if(index <= degree) {
      if(index > 1) {
        if (coeffs[index] < 0) {
          return coeffs[index] + "*x^" + index;
        } else if (coeffs[index] > 0) {
          return "+" + coeffs[index] + "*x^" + index;
        }
      }else if(index == 1) {
        if(coeffs[1] < 0) {
          return coeffs[1] + "*x";
        } else if (coeffs[1] > 0) {
          return "+" + coeffs[1] + "*x";
        }
      }else {
        if (coeffs[0] < 0) {
          return Double.toString(coeffs[0]);
        }else if(coeffs[index] > 0) {
          return "+" + coeffs[0];
        }
      }
    }
    return "";
  }

  public int getDegree() {
    return degree;
  }

  @Override
  public String toString() {
    trim();
    String toReturn = "";
    for(int i = degree; i >= 0; i--) {
      toReturn += getMonomialString(i);
    }

    String rem = remainder.getExpressionString();
    if(!rem.equals("")) {
      if(rem.startsWith("-")) {
        toReturn += rem;
      }else {
        toReturn += "+" + rem;
      }
    }
    return toReturn;
  }
}
