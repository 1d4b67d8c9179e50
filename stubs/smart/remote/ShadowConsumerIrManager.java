package smart.remote;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's IR emitter, which Robolectric lacks: a shadow of ConsumerIrManager
 * (registered in robolectric.properties) that records each transmit instead of sending it.
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {

    /**
     * Frequency and pattern of every transmit, in order.
     */
    public final List<Integer> frequencies = new ArrayList<>();
    public final List<int[]> patterns = new ArrayList<>();

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        frequencies.add(carrierFrequency);
        patterns.add(pattern);
    }
}
