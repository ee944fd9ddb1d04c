/*
 * Corrects errors in a word of field symbols, ordered highest power first, whose last numEcc
 * symbols are check symbols. decode forms syndromes by evaluating the word at generator powers,
 * runs the Euclidean algorithm on x^numEcc and the syndrome to get the error locator and
 * evaluator, finds the locator's roots by exhaustive search, computes magnitudes by Forney's
 * formula, and subtracts them in place. The helpers must run in that order, each taking the
 * previous step's output.
 */
package app.reedsolomon;

import com.google.zxing.ChecksumException;

public final class ReedSolomonDecoder {
  private final GaloisField gf;

  public ReedSolomonDecoder() {
    this.gf = GaloisField.PRIME_FIELD;
  }

  /**
   * Tries every nonzero field element as a root of the locator, and each root's inverse is an
   * error location. Finding fewer roots than the locator's degree throws ChecksumException.
   */
  private int[] findErrorLocations(GaloisPoly errorLocator) throws ChecksumException {
    int numErrors = errorLocator.getDegree();
    int[] result = new int[numErrors];
    int e = 0;
    for (int i = 1; i < gf.getSize() && e < numErrors; i++) {
      if (errorLocator.evaluateAt(i) == 0) {
        result[e] = gf.inverse(i);
        e++;
      }
    }
    if (e != numErrors) {
      throw ChecksumException.getChecksumInstance();
    }
    return result;
  }

  /**
   * Builds the formal derivative of the locator: the coefficient of x^(i-1) is i times that of
   * x^i, so 1 + a x + b x^2 gives a + 2b x. Each magnitude is -omega(X^-1) divided by sigma'(X^-1)
   * at its location X.
   */
  private int[] findErrorMagnitudes(GaloisPoly errorEvaluator, GaloisPoly errorLocator, int[] errorLocations) {
    int degree = errorLocator.getDegree();
    if (degree < 1) {
      return new int[0];
    }
    int[] formalDerivativeCoefficients = new int[degree];
    for (int i = 1; i <= degree; i++) {
      formalDerivativeCoefficients[degree - i] = this.gf.multiply(i, errorLocator.getCoefficient(i));
    }
    GaloisPoly formalDerivative = new GaloisPoly(this.gf, formalDerivativeCoefficients);

    int s = errorLocations.length;
    int[] result = new int[s];
    for (int i = 0; i < s; i++) {
      int xiInverse = this.gf.inverse(errorLocations[i]);
      int numerator = this.gf.subtract(0, errorEvaluator.evaluateAt(xiInverse));
      int denominator = this.gf.inverse(formalDerivative.evaluateAt(xiInverse));
      result[i] = this.gf.multiply(numerator, denominator);
    }
    return result;
  }

  /**
   * Repeatedly divides the previous remainder by the current one until the remainder's degree
   * falls below R/2; e.g. R = 4 loops while that degree is at least 2. The quotient q updates t
   * from the two prior values, and at the end both t and r are scaled so sigma's constant term is
   * 1.
   */
  private GaloisPoly[] runEuclideanAlgorithm(GaloisPoly a, GaloisPoly b, int R) throws ChecksumException {
    if (a.getDegree() < b.getDegree()) {
      GaloisPoly temp = a;
      a = b;
      b = temp;
    }

    GaloisPoly rLast = a;
    GaloisPoly r = b;
    GaloisPoly tLast = this.gf.getZero();
    GaloisPoly t = this.gf.getOne();

    while (r.getDegree() >= R / 2) {
      GaloisPoly rLastLast = rLast;
      GaloisPoly tLastLast = tLast;
      rLast = r;
      tLast = t;

      // A zero remainder before the stop degree means the syndromes fit no correctable error
      // pattern.
      if (rLast.isZero()) {
        throw ChecksumException.getChecksumInstance();
      }
      r = rLastLast;
      GaloisPoly q = this.gf.getZero();
      int denominatorLeadingTerm = rLast.getCoefficient(rLast.getDegree());
      int dltInverse = this.gf.inverse(denominatorLeadingTerm);
      while (r.getDegree() >= rLast.getDegree() && !r.isZero()) {
        int degreeDiff = r.getDegree() - rLast.getDegree();
        int scale = this.gf.multiply(r.getCoefficient(r.getDegree()), dltInverse);
        q = q.addOrSubtract(this.gf.buildMonomial(degreeDiff, scale));
        r = r.subtract(rLast.multiplyByMonomial(degreeDiff, scale));
      }
      t = q.multiply(tLast).subtract(tLastLast).negative();
    }

    int sigmaTildeAtZero = t.getCoefficient(0);
    if (sigmaTildeAtZero == 0) {
      throw ChecksumException.getChecksumInstance();
    }

    int inverse = this.gf.inverse(sigmaTildeAtZero);
    GaloisPoly sigma = t.scalarMultiply(inverse);
    GaloisPoly omega = r.scalarMultiply(inverse);
    return new GaloisPoly[] {sigma, omega};
  }

  /**
   * Corrects received in place and returns the number of symbols changed. Throws
   * ChecksumException when the word cannot be decoded.
   */
  public int decode(int[] received, int numEcc, int[] erasures) throws ChecksumException {
    GaloisPoly poly = new GaloisPoly(this.gf, received);
    int[] syndromeCoefficients = new int[numEcc];
    boolean noError = true;
    // Counting down puts the evaluation at generator^numEcc in slot 0, so with numEcc = 3 the
    // slots hold the values at 3^3, 3^2 and 3^1, highest degree first.
    for (int i = numEcc; i > 0; i--) {
      int eval = poly.evaluateAt(this.gf.exp(i));
      syndromeCoefficients[numEcc - i] = eval;
      if (eval != 0) {
        noError = false;
      }
    }
    // All syndromes zero means the word is already valid and nothing is changed.
    if (noError) {
      return 0;
    }

    GaloisPoly knownErrors = this.gf.getOne();
    if (erasures != null) {
      for (int erasure : erasures) {
        int i = this.gf.exp(received.length - 1 - erasure);

        GaloisField galoisField = this.gf;
        knownErrors =
            knownErrors.multiply(new GaloisPoly(galoisField, new int[] {galoisField.subtract(0, i), 1}));
      }
    }
    GaloisPoly syndrome = new GaloisPoly(this.gf, syndromeCoefficients);

    GaloisPoly[] sigmaOmega = runEuclideanAlgorithm(this.gf.buildMonomial(numEcc, 1), syndrome, numEcc);
    GaloisPoly sigma = sigmaOmega[0];
    GaloisPoly omega = sigmaOmega[1];

    int[] errorLocations = findErrorLocations(sigma);
    int[] errorMagnitudes = findErrorMagnitudes(omega, sigma, errorLocations);
    for (int i = 0; i < errorLocations.length; i++) {
      // A location's log counts from the word's end; with length 10 and log 2 the symbol at index
      // 7 is corrected, and a log of 10 or more gives a negative index, which is rejected.
      int position = received.length - 1 - this.gf.log(errorLocations[i]);
      if (position < 0) {
        throw ChecksumException.getChecksumInstance();
      }
      received[position] = this.gf.subtract(received[position], errorMagnitudes[i]);
    }
    // Returns the number of corrected symbols.
    return errorLocations.length;
  }
}
