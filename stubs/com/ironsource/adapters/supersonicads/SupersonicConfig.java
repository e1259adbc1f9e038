package com.ironsource.adapters.supersonicads;

/** Stand-in for the IronSource SDK (not served here): it fills no ad, so every load ends in the failure callback. */
public class SupersonicConfig {
    public static SupersonicConfig getConfigObj() {
        return new SupersonicConfig();
    }

    public void setClientSideCallbacks(boolean enabled) {}
}
