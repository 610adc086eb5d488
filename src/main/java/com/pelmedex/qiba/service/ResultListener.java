package com.pelmedex.qiba.service;

/**
 * The listener type ApiMessage carries; the same contract as ResponseListener.
 */
public interface ResultListener extends ResponseListener {
}
