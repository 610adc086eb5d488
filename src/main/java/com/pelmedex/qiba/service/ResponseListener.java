/*
 * Callback that receives an ApiMessage when a request gets its reply.
 */
package com.pelmedex.qiba.service;

public interface ResponseListener {
  void onResponse(ApiMessage message);
}
