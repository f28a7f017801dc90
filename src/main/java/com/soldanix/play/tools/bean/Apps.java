package com.soldanix.play.tools.bean;

/**
 * One app of the catalog; the field names are the JSON's. type is not sent: MainActivity sets it
 * (1 installed, 0 not) and MyAdapter picks the row layout by it.
 */
public class Apps {
    /**
     * Field names must match the JSON keys exactly; a renamed field stays null after parsing.
     */
    private String package_name;
    /**
     * Not in the JSON, so it stays 0 (not installed) until setType runs.
     */
    private int type;
    private String click_url;
    private String icon_url;
    private String image_url;
    private String first_line;
    private String second_line;
    private String description;
    private String third_line;

    public String getPackage_name() {
        return package_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getFirst_line() {
        return first_line;
    }

    public String getSecond_line() {
        return second_line;
    }

    public String getDescription() {
        return description;
    }

    public String getThird_line() {
        return third_line;
    }
}
