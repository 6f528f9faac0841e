/*
 * Receives a GlassServerProbe result: a working base url, or none.
 */
package com.telvito;

public interface GlassProbeListener {
    void onFound(String url);
    void onNone();
}
