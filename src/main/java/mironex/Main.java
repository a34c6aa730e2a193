/*
 * Prints a distance for each sensor from getAll, or only for the one named by the first argument.
 */
package mironex;

import java.io.IOException;

public class Main {
  public static void main(String[] args) throws IOException {
    final UltrasonicDistanceSensor[] sensors = args.length == 0
        ? UltrasonicDistanceSensor.getAll()
        : new UltrasonicDistanceSensor[] {UltrasonicDistanceSensor.byName(args[0])};
    for (final UltrasonicDistanceSensor sensor : sensors) {
      // An IOException here ends main, so later sensors go unprinted.
      System.out.println(sensor.name() + ": " + sensor.measureDistance() + " cm");
    }
  }
}
