/*
 * Holds one shared Pi4J auto context, created with the enum constant.
 */
package mironex;

import com.pi4j.Pi4J;
import com.pi4j.context.Context;

enum Pi4jContextHolder {
  INSTANCE;

  private final Context context = Pi4J.newAutoContext();

  Context getContext() {
    return context;
  }
}
