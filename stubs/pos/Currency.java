// Stand-in for the Square Point of Sale client library (not on Maven Central): the currencies a
// charge can be asked in. The app passes the "CurrencyCode" setting to valueOf.
package pos;

public enum Currency {
    AUD, BRL, CAD, CHF, CRC, EUR, GBP, GTQ, HNL, INR, JPY, MXN, NGN, NIO, PKR, USD
}
