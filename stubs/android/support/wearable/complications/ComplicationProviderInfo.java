/*
 * Stand-in for the Wear OS host's description of a complication data provider (the legacy Wear
 * support library, which no registry serves), as the provider chooser returns it.
 */
package android.support.wearable.complications;

import java.io.Serializable;

/**
 * Serializable here, where the real class is Parcelable.
 */
public class ComplicationProviderInfo implements Serializable {
    public final String providerName;

    public ComplicationProviderInfo(String providerName) {
        this.providerName = providerName;
    }
}
