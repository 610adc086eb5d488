/*
 * Compares two TravelRecords by id for TravelHistory.sortTravels, reducing b.id minus a.id to 1,
 * -1 or 0.
 */
package com.pelmedex.qiba.service;

import java.util.Comparator;

import com.pelmedex.qiba.travel.TravelRecord;

// orders travels by id, highest first
class TravelIdComparator implements Comparator {

	final TravelHistory		history;

	@Override
	public int compare(Object a, Object b) {
		TravelRecord travelA = (TravelRecord)a;
		TravelRecord travelB = (TravelRecord)b;
		// For example, a.id 3 and b.id 8 give delta 5, so the result is 1 and 8 sorts first.
		long delta = travelB.id - travelA.id;
		if (delta > 0L){
			return 1;
		}
		return delta < 0L ? -1 : 0;
	}

	TravelIdComparator(TravelHistory travelHistory) {
		this.history = travelHistory;
	}
}
