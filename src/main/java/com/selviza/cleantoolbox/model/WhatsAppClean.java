/*
 * Pairs one found file path with a selection flag; a new instance starts with an empty path and
 * unchecked until the setters change it.
 */
package com.selviza.cleantoolbox.model;

public class WhatsAppClean {
    String Path = "";
    boolean isChecked = false;

    public String getPath() {
        return Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
