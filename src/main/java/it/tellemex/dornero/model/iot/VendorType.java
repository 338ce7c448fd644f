package it.tellemex.dornero.model.iot;

/**
 * Enum of the Vendor type code
 */
public enum VendorType {
    /**
     * The only vendor code. Gson matches it by the constant's name.
     */
    SICURITALIA
}
