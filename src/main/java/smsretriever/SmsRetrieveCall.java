package smsretriever;

import o2.j_2;

public final class SmsRetrieveCall implements j_2 {
    public final SmsRetrieverApi owner;

    @Override
    public final void a(Object clientObject, Object taskObject) {
        SmsRetrieverApi api = this.owner;
        SmsRetrieverServiceClient client = (SmsRetrieverServiceClient) clientObject;
        j3.j_2 taskSource = (j3.j_2) taskObject;
        // The client must already be connected, since A() supplies the bound service.
        SmsRetrieverApiStub service = (SmsRetrieverApiStub) client.A();
        ResultCallback callback = new SmsResultCallback(api, taskSource);
        service.startSmsRetriever(callback);
    }

    public SmsRetrieveCall(SmsRetrieverApi owner) {
        this.owner = owner;
    }
}
