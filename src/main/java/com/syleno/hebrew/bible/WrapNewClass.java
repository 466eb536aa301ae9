package com.syleno.hebrew.bible;

import android.view.MotionEvent;

class  WrapNewClass {
  static {
    // Any failure here aborts class initialisation, so every later use of this class fails too.
    try {
      Class.forName("com.syleno.hebrew.bible.VersionedGestureDetector");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  // We have to call static methods from VersionedGestureDetector ....
  public static double ZoomEvent(MotionEvent event) {
  	// Uses the shared static gesture state, not the wrapped instance.
  	return VersionedGestureDetector.ZoomEvent(event);
  }

  // Perform a runtime check in a way that will fail during static init instead 
  // of during dynamic linking of methods.
  public static void checkAvailable() {}
  
  // Wrap constructors ... you could reduce a little code here using reflection,
  // but here's the manual way:
  private VersionedGestureDetector mInstance;
  
  // Create the wrapped instance here
  public WrapNewClass(MotionEvent event) {
  	// The event is passed on, but the wrapped constructor leaves it unused.
  	mInstance = new VersionedGestureDetector(event);
   }

  // Don't really need a check here since the static init failed if the class didn't exist
  public int doStuff(int valueFromMinSdkFile) {
    return mInstance.doStuff(valueFromMinSdkFile);
  }
  
}
