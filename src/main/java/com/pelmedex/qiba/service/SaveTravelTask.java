/*
 * Runnable that saves the travel tracker's cache when run; TravelTracker posts it with a delay.
 */
package com.pelmedex.qiba.service;

class SaveTravelTask implements Runnable {
  final TravelTracker travelTracker;

  SaveTravelTask(TravelTracker travelTracker) {
    this.travelTracker = travelTracker;
  }

  @Override
  public void run() {
    travelTracker.saveCache();
  }

}
