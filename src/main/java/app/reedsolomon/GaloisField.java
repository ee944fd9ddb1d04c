/*
 * Does arithmetic in the integers modulo a prime using exponent and logarithm tables of a
 * generator; PRIME_FIELD uses modulus 929 and generator 3. Multiply and inverse go through the
 * tables, while add and subtract are plain modular sums. GaloisPoly and ReedSolomonDecoder call
 * these for all coefficient math.
 */
package app.reedsolomon;

public final class GaloisField {
  public static final GaloisField PRIME_FIELD = new GaloisField(929, 3);

  private final int[] expTable;

  private final int[] logTable;

  private final int size;

  private final GaloisPoly zero;

  private final GaloisPoly one;

  private GaloisField(int modulus, int generator) {
    this.size = modulus;
    this.expTable = new int[modulus];
    this.logTable = new int[modulus];
    int x = 1;
    // expTable[i] = generator^i mod modulus, e.g. 1, 3, 9, 27 for the 929 field; entry modulus-1
    // wraps back to 1.
    for (int i = 0; i < modulus; i++) {
      this.expTable[i] = x;
      x = x * generator % modulus;
    }
    // Filling stops one short because exp[modulus-1] repeats exp[0]; logTable[0] stays 0 and is
    // guarded by the zero checks.
    for (int i = 0; i < modulus - 1; i++) {
      this.logTable[this.expTable[i]] = i;
    }

    this.zero = new GaloisPoly(this, new int[] {0});
    this.one = new GaloisPoly(this, new int[] {1});
  }

  GaloisPoly buildMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    if (coefficient == 0) {
      return this.zero;
    }
    int[] coeffs = new int[degree + 1];
    coeffs[0] = coefficient;
    return new GaloisPoly(this, coeffs);
  }

  int inverse(int a) {
    if (a == 0) {
      throw new ArithmeticException();
    }
    // Since a^(size-1) = 1, the inverse is generator^(size-1-log a); e.g. for 3, log is 1 and
    // exp[927] times 3 gives 3^928 = 1.
    return this.expTable[this.size - this.logTable[a] - 1];
  }

  int log(int a) {
    if (a == 0) {
      throw new IllegalArgumentException();
    }
    return this.logTable[a];
  }

  int add(int a, int b) {
    return (a + b) % this.size;
  }

  int exp(int a) {
    return this.expTable[a];
  }

  GaloisPoly getOne() {
    return this.one;
  }

  int getSize() {
    return this.size;
  }

  GaloisPoly getZero() {
    return this.zero;
  }

  int multiply(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    }
    // Adds logarithms modulo size-1, the order of the generator, and maps back; zero has no
    // logarithm, hence the early return.
    return this.expTable[(this.logTable[a] + this.logTable[b]) % (this.size - 1)];
  }

  int subtract(int a, int b) {
    return (a + this.size - b) % this.size;
  }
}
