// Stand-in for the Raspberry Pi's gpiod pins with an HC-SR04 on them, for machines without GPIO: the echo
// reads HIGH for -Decho.micros=N microseconds after the trigger was last set; without it, never.
import com.pi4j.extension.Plugin;
import com.pi4j.extension.PluginService;
import com.pi4j.io.gpio.digital.*;

public class GpiodStandIn implements Plugin {
  private static volatile long triggerNanos;

  public void initialize(PluginService service) {
    service.register(new DigitalOutputProviderBase("gpiod-digital-output") {
      public int getPriority() {
        return 1000;
      }

      public DigitalOutput create(DigitalOutputConfig config) {
        return new DigitalOutputBase(this, config) {
          public DigitalOutput state(DigitalState state) {
            triggerNanos = System.nanoTime();
            return super.state(state);
          }
        };
      }
    }, new DigitalInputProviderBase("gpiod-digital-input") {
      public int getPriority() {
        return 1000;
      }

      public DigitalInput create(DigitalInputConfig config) {
        return new DigitalInputBase(this, config) {
          public DigitalState state() {
            final String micros = System.getProperty("echo.micros");
            return DigitalState.getState(micros != null
                && System.nanoTime() - triggerNanos < Long.parseLong(micros) * 1000);
          }
        };
      }
    });
  }
}
