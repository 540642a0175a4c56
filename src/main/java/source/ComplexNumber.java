/*
 * Represents a complex number as a real and an imaginary double, and each arithmetic operation
 * returns a new object without changing its operands. Division multiplies by the divisor's
 * conjugate, and sqrt builds the principal root from the modulus with add and divide.
 */
package source;

import java.text.DecimalFormat;

public class ComplexNumber {
  public ComplexNumber() {
    real = 0;
    imaginary = 0;
  }

  public ComplexNumber(double real, double imaginary) {
    this.real = real;
    this.imaginary = imaginary;
  }

  /**
   * Builds the square root of a real value: a negative value gives a pure imaginary result, so -4
   * gives 2i and 9 gives 3.
   */
  public ComplexNumber(double val) {
    if(val < 0) {
      real = 0;
      imaginary = Math.sqrt(-1.0 * val);
    }else {
      real = Math.sqrt(val);
      imaginary = 0;
    }
  }

  public ComplexNumber(ComplexNumber that) {
    this.real = that.real;
    this.imaginary = that.imaginary;
  }

  /**
   * z1+z2=(a+bi)+(c+di)=(a+c)+(b+d)i
   */
  public ComplexNumber add(ComplexNumber that) {
    return new ComplexNumber(this.real + that.real, this.imaginary + that.imaginary);
  }

  /**
   * z1−z2=(a+bi)−(c+di)=(a−c)+(b−d)i
   */
  public ComplexNumber substract(ComplexNumber that) {
    return new ComplexNumber(this.real - that.real, this.imaginary - that.imaginary);
  }

  /**
   * z1 * z2 = (a+bi)∗(c+di)=(ac−bd)+(ad+bc)i
   */
  public ComplexNumber multiply(ComplexNumber that) {
    double newReal = this.real * that.real + (this.imaginary * that.imaginary * -1);
    double newImaginary = this.real * that.imaginary + this.imaginary * that.real;
    return new ComplexNumber(newReal, newImaginary);
  }

  /**
   * z1 / z2 = (a+bi)/(c+di)=((a+bi) * (c+di)*)/((c+di) * (c+di)*)
   * z1 / z2 = ((ac + bd) + (bc - ad)i)/(c^2 + d^2)
   */
  public ComplexNumber divide(ComplexNumber that) {
    //multiply with conjugate
    ComplexNumber conjugate = that.getConjugate();

    ComplexNumber numerator = this.multiply(conjugate);
    // The divisor times its conjugate is c²+d² with no imaginary part, so only its real part is
    // used; a zero divisor gives NaN or infinite parts, not an exception.
    ComplexNumber denominator = that.multiply(conjugate);

    //return nominator over denominator
    return new ComplexNumber(
            numerator.real / denominator.real,
            numerator.imaginary / denominator.real);
  }

  public ComplexNumber power(int exponent) {
    // Any number to the power 0 is 1; otherwise z^3 copies z and multiplies it by z twice.
    if (exponent == 0)
      return new ComplexNumber(1, 0);
    ComplexNumber result = new ComplexNumber(this);
    for (int i = 1; i < exponent; ++i)
      result = result.multiply(this);
    return result;
  }


  public ComplexNumber sqrt () {
    // Reals at or below zero go through the real constructor, so -9 gives 3i. They stay out of the
    // other branch, where z+|z| would be zero and the division would give NaN.
    if(this.real <= 0 && this.imaginary == 0) {
      return new ComplexNumber(this.real);
    }else{
      // Principal root as sqrt(|z|)·(z+|z|)/|z+|z||: for 3+4i, r=5, 8+4i over √80 gives
      // 0.894+0.447i, and times √5 this gives 2+i.
      double r = abs(this);

      ComplexNumber nominator = this.add(new ComplexNumber(r, 0.0));
      ComplexNumber denominator = new ComplexNumber(abs(nominator), 0.0);
      ComplexNumber fraction = nominator.divide(denominator);

      return fraction.multiply(new ComplexNumber(Math.sqrt(r), 0.0));
    }
  }

  /**
   * z∗=a−bi
   */
  public ComplexNumber getConjugate() {
    return new ComplexNumber(this.real, this.imaginary * -1.0);
  }

  public double getReal() {
    return real;
  }

  public void setReal(double real) {
    this.real = real;
  }

  public double getImaginary() {
    return imaginary;
  }

  public void setImaginary(double imaginary) {
    this.imaginary = imaginary;
  }

  public boolean isZero() {
    return real == 0 && imaginary == 0;
  }

  public boolean isNaN() {
    return Double.isNaN(real) || Double.isNaN(imaginary);
  }

  public static ComplexNumber max(ComplexNumber cn1, ComplexNumber cn2) {
    // On equal moduli the first argument is returned.
    if(abs(cn1) >= abs(cn2)) {
      return cn1;
    }else {
      return cn2;
    }
  }

  public static double abs(ComplexNumber cn) {
    return Math.sqrt(Math.pow(cn.real,2) + Math.pow(cn.imaginary,2));
  }

  private double real;
  private double imaginary;

  @Override
  public String toString() {
    DecimalFormat compDf = new DecimalFormat("#.####");
    DecimalFormat singleDf = new DecimalFormat("#.#########");

    // A zero part is left out. Single parts keep nine decimals and mixed ones four, and a '+' is
    // added only before a positive imaginary part because DecimalFormat already writes the minus,
    // so 1.5-2i prints as 1.5-2i.
    if(this.real == 0) {
      if(this.imaginary == 0)
        return "0";

      return singleDf.format(imaginary) + "i";
    }else if(this.imaginary == 0) {
      return singleDf.format(real);
    }else {
      return compDf.format(real)
              + (this.imaginary > 0 ? "+" : "")
              + compDf.format(imaginary) + "i";
    }
  }
}
