// Stand-in for the V1/Wiseasy printer SDK's print-result callback (an AIDL interface with its Stub).
package callback;

public interface PrintCallback {

    int onResult(int result);

    abstract class Stub implements PrintCallback {
    }
}
