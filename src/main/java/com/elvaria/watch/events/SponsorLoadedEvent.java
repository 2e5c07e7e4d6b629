package com.elvaria.watch.events;

/**
 * Send out when the sponsor is loaded.
 */
public class SponsorLoadedEvent {}
