/*
 * Measures distance with an ultrasonic sensor wired to two GPIO pins through Pi4J. The single enum
 * constant takes pin 13 as the trigger output and pin 25 as the echo input when it is created.
 * measureDistance takes five readings from measurePulse and returns their median. measurePulse
 * sends a trigger pulse, spins until the echo rises and then falls, and converts how long it
 * stayed high into centimetres. Both waits are capped and throw IOException when the cap is
 * reached.
 */
package mironex;

import com.pi4j.context.Context;
import com.pi4j.io.gpio.digital.DigitalInput;
import com.pi4j.io.gpio.digital.DigitalInputProvider;
import com.pi4j.io.gpio.digital.DigitalOutput;
import com.pi4j.io.gpio.digital.DigitalOutputProvider;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

enum UltrasonicDistanceSensor {
  INSTANCE;

  /**
   * Counts loop passes, not time; each pass spins at least 1 ns plus a pin read, and the high
   * phase allows twice this many.
   */
  private final int maxAttempts = 1_000_000;
  private final DigitalInputProvider echoInputProvider;
  private final DigitalOutputProvider triggerOutputProvider;
  private final DigitalOutput triggerPin;
  private final DigitalInput echoPin;

  public static UltrasonicDistanceSensor[] getAll() {
    return UltrasonicDistanceSensor.values();
  }

  public static UltrasonicDistanceSensor byName(String name) {
    return UltrasonicDistanceSensor.valueOf(name);
  }

  UltrasonicDistanceSensor() {
    final Context context = Pi4jContextHolder.INSTANCE.getContext();
    echoInputProvider = context.provider("gpiod-digital-input");
    triggerOutputProvider = context.provider("gpiod-digital-output");
    triggerPin = triggerOutputProvider.create(13);
    echoPin = echoInputProvider.create(25);
    // Starts the trigger low so the first pulse begins from a known level.
    triggerPin.low();
  }

  // Median of five readings to filter out spurious echoes
  final double measureDistance() throws IOException {
    final double[] readings = new double[5];
    for (int i = 0; i < readings.length; i++) {
      readings[i] = measurePulse();
    }
    return median(readings);
  }

  /**
   * Sorts the caller's array in place; for an even length it averages the middle pair, e.g.
   * {4,1,3,2} gives (2+3)/2 = 2.5.
   */
  final double median(double[] readings) {
    Arrays.sort(readings);
    double result;
    if (readings.length % 2 == 0) {
      result = (readings[(readings.length / 2)] + readings[(readings.length / 2) - 1]) / 2;
    } else {
      result = readings[(readings.length / 2)];
    }
    return result;
  }

  final double measurePulse() throws IOException {
    long lowAttempts = 0;
    long highAttempts = 0;
    triggerPin.low();
    // 2 µs low, then 10 µs high, makes the trigger pulse.
    busyWaitNanos(2000);
    triggerPin.high();
    busyWaitNanos(10000);
    triggerPin.low();
    while (echoPin.isLow()) {
      busyWaitNanos(1);
      lowAttempts++;
      if (lowAttempts == maxAttempts) {
        throw new IOException("Unable to get a reading from the sensor");
      }
    }
    final Instant startTime = Instant.now();
    while (echoPin.isHigh()) {
      busyWaitNanos(1);
      highAttempts++;
      if (highAttempts == (2 * maxAttempts)) {
        throw new IOException("Unable to get a reading from the sensor");
      }
    }
    final Instant endTime = Instant.now();
    // Whole microseconds only; 1000 µs gives 1000/58 = 17.241…, rounded to 17.24.
    final double delta = ChronoUnit.MICROS.between(startTime, endTime);
    // Echo duration in microseconds divided by 58 gives the distance in centimetres
    final double distance = delta / 58.00;
    return Math.round(distance * 100.0) / 100.0;
  }

  private static void busyWaitNanos(long nanos) {
    long waitUntil = System.nanoTime() + nanos;
    while (waitUntil > System.nanoTime()){}
  }
}
