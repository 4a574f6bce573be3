/*
 * Holds one TimeoutPreset, set to NORMAL when the class loads and returned by getVariant; no code
 * here changes it afterwards.
 */
package app.core;

import java.util.Collections;

import net.zendezo.TimeoutPreset;

public final class FlavorConfig {
    
    private static TimeoutPreset variant;
    
    static {
        Collections.singletonMap(
            "com.example.alpha",
            "com.example.alpha-test"
        );
        variant = TimeoutPreset.NORMAL;
    }
    
    public static TimeoutPreset getVariant() {
        return variant;
    }
    
}
