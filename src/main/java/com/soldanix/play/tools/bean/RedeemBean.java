package com.soldanix.play.tools.bean;

/**
 * One row of the redeem screen: its two lines and its icon resource.
 */
public class RedeemBean {
    private String first_line;
    private String second_line;
    /**
     * The icon's resource id, set in code rather than read from JSON; it is 0 until setRes runs.
     */
    private int res;

    public String getFirst_line() {
        return first_line;
    }

    public void setFirst_line(String first_line) {
        this.first_line = first_line;
    }

    public String getSecond_line() {
        return second_line;
    }

    public void setSecond_line(String second_line) {
        this.second_line = second_line;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
