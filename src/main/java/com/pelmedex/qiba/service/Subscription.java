/*
 * Pairs one action name with one listener for Dispatcher.
 */
package com.pelmedex.qiba.service;

class Subscription {
	final Dispatcher dispatcher;
	String action;
	ResponseListener listener;
	
	Subscription(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;		
	}
}
