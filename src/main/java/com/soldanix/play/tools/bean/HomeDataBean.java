package com.soldanix.play.tools.bean;

import java.util.List;

/**
 * The "result" of the catalog's answer.
 */
public class HomeDataBean {
    /**
     * Null when the answer's apps is null; callers must check before using it.
     */
    private List<Apps> apps;

    public List<Apps> getApps() {
        return apps;
    }
}
