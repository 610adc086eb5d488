/*
 * Routes results to listeners by action name. register subscribes a listener to an action,
 * dispatch calls every matching listener with the ApiMessage, and unregister removes all
 * subscriptions of one listener. One shared instance is created on the first getInstance call.
 */
package com.pelmedex.qiba.service;

import java.util.ArrayList;

public class Dispatcher {
	static Dispatcher instance;
	ArrayList subscribers;
	
	public Dispatcher() {		
		this.subscribers = new ArrayList();
	}
	
	public static Dispatcher getInstance() {
		if (instance == null) {
			instance = new Dispatcher();
		}
		return instance;
	}
	
	/**
	 * Actions are compared with equals, listeners by identity.
	 */
	public Subscription findSubscription(String action, ResponseListener listener) {
		for (Object obj : subscribers) {
			Subscription sub = (Subscription)obj;
			if (sub.action.equals(action) && sub.listener == listener) {
				return sub;
			}
		}
		return null;
	}
	
	/**
	 * Matches are collected first and removed afterwards, so the list isn't changed while it is
	 * being iterated.
	 */
	public void unregister(ResponseListener listener) {
		ArrayList subs = new ArrayList();
		for (Object obj : subscribers) {
			Subscription sub = (Subscription)obj;
			if (sub.listener == listener) {
				subs.add(sub);
			}
		}
		if (subs.size() > 0) {
			subscribers.removeAll(subs);
		}
	}
	
	public void dispatch(ApiMessage result) {		
		// Iterates a copy, so a listener may register or unregister inside onResponse; such
		// changes apply from the next dispatch.
		ArrayList subs = (ArrayList)subscribers.clone();
		for (Object obj : subs) {
			Subscription sub = (Subscription)obj;			
			if (sub.action.equals(result.functionName)) {
				sub.listener.onResponse(result);
			}
		}
	}
	
	/**
	 * Sends a message with only functionName set, for events with no data such as
	 * AccountDataChanged.
	 */
	public void dispatchAction(String action) {
		ApiMessage message = new ApiMessage();
		message.functionName = action;
		dispatch(message);
	}
	
	public void register(String action, ResponseListener listener) {
		// A listener already subscribed to this action is not added twice, so it gets one call per
		// dispatch.
		if (findSubscription(action, listener) == null) {
			Subscription sub = new Subscription(this);
			sub.action = action;
			sub.listener = listener;
			subscribers.add(sub);
		}
	}
}
