/*
 * Represents an immutable polynomial over a GaloisField, storing its coefficients from the highest
 * degree down to the constant. The constructor strips leading zeros, so coefficients[0] is nonzero
 * unless the polynomial is zero, stored as {0}; isZero and getDegree rely on this. Arithmetic
 * methods build new polynomials from field operations, and add, subtract and multiply reject
 * operands from another field.
 */
package app.reedsolomon;

final class GaloisPoly {
  private final GaloisField field;
  private final int[] coefficients;

  GaloisPoly(GaloisField field, int[] coefficients) {
    if (coefficients.length == 0) {
      throw new IllegalArgumentException();
    }
    this.field = field;
    int coefficientsLength = coefficients.length;
    // E.g. {0, 0, 5, 2} becomes {5, 2}, degree 1; when there is no leading zero the caller's array
    // is kept as is, not copied.
    if (coefficientsLength > 1 && coefficients[0] == 0) {
      int firstNonZero = 1;
      while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
        firstNonZero++;
      }
      if (firstNonZero == coefficientsLength) {
        this.coefficients = new int[] {0};
      } else {
        this.coefficients = new int[coefficientsLength - firstNonZero];
        System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
      }
    } else {
      this.coefficients = coefficients;
    }
  }

  /**
   * Adds term by term with both arrays aligned at the constant end; e.g. lengths 2 and 4 give
   * lengthDiff 2, the top two coefficients are copied from the longer one and the rest are summed
   * in the field.
   */
  GaloisPoly addOrSubtract(GaloisPoly other) {
    if (!this.field.equals(other.field)) {
      throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
    }
    if (isZero()) {
      return other;
    }
    if (other.isZero()) {
      return this;
    }

    int[] smallerCoefficients = this.coefficients;
    int[] largerCoefficients = other.coefficients;
    if (smallerCoefficients.length > largerCoefficients.length) {
      int[] temp = smallerCoefficients;
      smallerCoefficients = largerCoefficients;
      largerCoefficients = temp;
    }
    int[] sumDiff = new int[largerCoefficients.length];
    int lengthDiff = largerCoefficients.length - smallerCoefficients.length;

    System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
    for (int i = lengthDiff; i < largerCoefficients.length; i++) {
      sumDiff[i] = this.field.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
    }

    return new GaloisPoly(this.field, sumDiff);
  }

  /**
   * Uses Horner's rule from the highest coefficient down; evaluating at 0 returns the constant
   * term and at 1 the sum of all coefficients.
   */
  int evaluateAt(int a) {
    if (a == 0)
    {
      return getCoefficient(0);
    }
    if (a == 1) {
      int i = 0;
      for (int coefficient : this.coefficients) {
        i = this.field.add(i, coefficient);
      }
      return i;
    }
    int result = this.coefficients[0];
    int size = this.coefficients.length;
    for (int i = 1; i < size; i++) {
      result = this.field.add(this.field.multiply(a, result), this.coefficients[i]);
    }
    return result;
  }

  GaloisPoly scalarMultiply(int scalar) {
    if (scalar == 0) {
      return this.field.getZero();
    }
    if (scalar == 1) {
      return this;
    }
    int size = this.coefficients.length;
    int[] product = new int[size];
    for (int i = 0; i < size; i++) {
      product[i] = this.field.multiply(this.coefficients[i], scalar);
    }
    return new GaloisPoly(this.field, product);
  }

  GaloisPoly multiply(GaloisPoly other) {
    if (!this.field.equals(other.field)) {
      throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
    }
    if (isZero() || other.isZero()) {
      return this.field.getZero();
    }
    int[] aCoefficients = this.coefficients;
    int aLength = aCoefficients.length;
    int[] bCoefficients = other.coefficients;
    int bLength = bCoefficients.length;
    int[] product = new int[aLength + bLength - 1];
    for (int i = 0; i < aLength; i++) {
      int aCoeff = aCoefficients[i];
      for (int j = 0; j < bLength; j++) {
        product[i + j] = this.field.add(product[i + j], this.field.multiply(aCoeff, bCoefficients[j]));
      }
    }
    return new GaloisPoly(this.field, product);
  }

  /**
   * Appends degree zero slots after the scaled coefficients, so {2, 1} times 3x^2 gives {6, 3, 0,
   * 0}.
   */
  GaloisPoly multiplyByMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    if (coefficient == 0) {
      return this.field.getZero();
    }
    int size = this.coefficients.length;
    int[] product = new int[degree + size];
    for (int i = 0; i < size; i++) {
      product[i] = this.field.multiply(this.coefficients[i], coefficient);
    }
    return new GaloisPoly(this.field, product);
  }

  /**
   * Each coefficient c becomes size - c modulo size, its additive inverse in the field.
   */
  GaloisPoly negative() {
    int size = this.coefficients.length;
    int[] negative = new int[size];
    for (int i = 0; i < size; i++) {
      negative[i] = this.field.subtract(0, this.coefficients[i]);
    }
    return new GaloisPoly(this.field, negative);
  }

  GaloisPoly subtract(GaloisPoly other) {
    if (!this.field.equals(other.field)) {
      throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
    }
    if (other.isZero()) {
      return this;
    }
    return addOrSubtract(other.negative());
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(8 * getDegree());
    for (int degree = getDegree(); degree >= 0; degree--) {
      int coefficient = getCoefficient(degree);
      if (coefficient != 0) {
        if (coefficient < 0) {
          result.append(" - ");
          coefficient = -coefficient;
        } else if (result.length() > 0) {
          result.append(" + ");
        }
        if (degree == 0 || coefficient != 1) {
          result.append(coefficient);
        }
        if (degree != 0) {
          if (degree == 1) {
            result.append('x');
          } else {
            result.append("x^");
            result.append(degree);
          }
        }
      }
    }
    return result.toString();
  }

  /**
   * Degree counts from the end of the array, so for {5, 2} getCoefficient(0) is 2 and
   * getCoefficient(1) is 5.
   */
  int getCoefficient(int degree) {
    return this.coefficients[this.coefficients.length - 1 - degree];
  }

  int getDegree() {
    return this.coefficients.length - 1;
  }

  boolean isZero() {
    return this.coefficients[0] == 0;
  }
}
