/*
 * Tests readings, the no-echo error, the median and byName, with the echo.micros system property
 * setting how long the GPIO echo input reads high.
 */
package mironex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import org.junit.Test;

public class UltrasonicDistanceSensorTest {
  private final UltrasonicDistanceSensor sensor = UltrasonicDistanceSensor.INSTANCE;

  @Test
  public void measuresEverySensor() throws IOException {
    // A 10 ms echo is 172.41 cm; the wall-clock reading may lag by up to 1 ms on a busy machine.
    System.setProperty("echo.micros", "10000");
    for (final UltrasonicDistanceSensor each : UltrasonicDistanceSensor.getAll()) {
      // The 17.24 cm tolerance is a tenth of 172.41.
      assertEquals(172.41, each.measureDistance(), 17.24);
    }
  }

  @Test
  public void noEchoThrows() {
    // Cleared because measuresEverySensor may already have set it in this JVM.
    System.clearProperty("echo.micros");
    final IOException thrown = assertThrows(IOException.class, sensor::measurePulse);
    assertEquals("Unable to get a reading from the sensor", thrown.getMessage());
  }

  @Test
  public void median() {
    assertEquals(2.0, sensor.median(new double[] {3, 1, 2}), 0);
    // An even count averages the two middle values: sorted 1,2,3,4 gives (2+3)/2 = 2.5.
    assertEquals(2.5, sensor.median(new double[] {3, 1, 2, 4}), 0);
    assertThrows(RuntimeException.class, () -> sensor.median(new double[0]));
  }

  @Test
  public void byNameFindsKnownAndRefusesUnknown() {
    assertEquals(sensor, UltrasonicDistanceSensor.byName("INSTANCE"));
    assertThrows(IllegalArgumentException.class, () -> UltrasonicDistanceSensor.byName("FRONT"));
  }
}
