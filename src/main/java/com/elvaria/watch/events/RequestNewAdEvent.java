/*
 * Event carrying an ad unit id string in a public field.
 */
package com.elvaria.watch.events;

public class RequestNewAdEvent {
    public String adUnitId;

    public RequestNewAdEvent(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
