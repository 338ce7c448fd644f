/*
 * Immutable menu entry: an int id, a label id kept as a String, and two int icon ids, iconIdY and
 * iconIdW, all set once by the constructor.
 */
package it.tellemex.dornero.model;

public class MyMenuItem {

    private int id;
    private String labelId;
    private int iconIdY;
    private int iconIdW;

    public MyMenuItem(int id, String labelId, int iconIdY, int iconIdW) {
        this.id = id;
        this.labelId = labelId;
        this.iconIdY = iconIdY;
        this.iconIdW = iconIdW;
    }

    public int getId() {
        return id;
    }

    public int getIconIdY() {
        return iconIdY;
    }

    public String getLabelId() {
        return labelId;
    }

    public int getIconIdW() {
        return iconIdW;
    }
}
