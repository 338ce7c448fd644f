/*
 * Fixed menu entries, each tied to an int from 0 to 5, with lookups by that int or by constant
 * name.
 */
package it.tellemex.dornero.model;

public enum MyMenuItemId {

    ADD_DEVICE(0),
    KIT_INFOS(1),
    OPERATIVE_CENTRAL(2),
    ESHOP(3),
    SUPPORT(4),
    TNC(5);

    private final int id;

    MyMenuItemId(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }

    public static MyMenuItemId fromValue(int value) {
        MyMenuItemId optId = null;
        // Maps each number from 0 to 5 back to its constant; any other value, such as 6 or -1,
        // returns null.
        switch (value) {
            case 0:
                optId = ADD_DEVICE;
                break;
            case 1:
                optId = KIT_INFOS;
                break;
            case 2:
                optId = OPERATIVE_CENTRAL;
                break;
            case 3:
                optId = ESHOP;
                break;
            case 4:
                optId = SUPPORT;
                break;
            case 5:
                optId = TNC;
                break;
            default:
                break;
        }

        return optId;
    }

    public static MyMenuItemId fromString(String text) {
        if (text != null) {
            for (MyMenuItemId item : MyMenuItemId.values()) {
                // String.valueOf gives the constant name here, and the match ignores case, so
                // "eshop" returns ESHOP. Null or unknown text returns null.
                if (text.equalsIgnoreCase(String.valueOf(item))) {
                    return item;
                }
            }
        }
        return null;
    }

}
