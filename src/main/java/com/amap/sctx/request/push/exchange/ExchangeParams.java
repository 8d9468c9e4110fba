/*
 * An immutable wrapper around one PushExchangeRequest2, the object that ExchangeDataSerializer
 * turns into JSON.
 */
package com.amap.sctx.request.push.exchange;

/** The push messages asked for. */
public class ExchangeParams {
    private final PushExchangeRequest2 exchangeData;

    public ExchangeParams(PushExchangeRequest2 exchangeData) {
        this.exchangeData = exchangeData;
    }

    public PushExchangeRequest2 getExchangeData() {
        return exchangeData;
    }
}
