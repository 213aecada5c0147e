/*
 * Stand-in for the analytics SDK's session listener, named in the shortened form that the app
 * uses and no registry serves. a() is called when a session starts.
 */
package com.flurry.android;

public interface b {
  void a();
}
