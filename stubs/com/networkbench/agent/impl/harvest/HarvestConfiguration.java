// Stand-in for Tingyun/NetworkBench's HarvestConfiguration, written for this project: only the
// URL-parameter allow list, empty unless filled.
package com.networkbench.agent.impl.harvest;

import com.networkbench.agent.impl.c.r;

import java.util.ArrayList;

public class HarvestConfiguration {
    private static final HarvestConfiguration DEFAULT = new HarvestConfiguration();
    private final ArrayList<r.c> urlParamArray = new ArrayList<>();

    public static HarvestConfiguration getDefaultHarvestConfiguration() {
        return DEFAULT;
    }

    public ArrayList<r.c> getUrlParamArray() {
        return urlParamArray;
    }
}
