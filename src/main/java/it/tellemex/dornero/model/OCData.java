/*
 * Gson-bound record of a customer's service data: name, surname, address, two emergency phones, a
 * security word, a terms flag, service status and type, and two date strings. Each field is mapped
 * by its JSON key and reached through a plain getter and setter. No method parses, checks or
 * derives a value, so fields hold exactly what was received, and a key absent from the JSON leaves
 * its field null.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OCData {
    /**
     * The eight fields up to status are protected, so subclasses and classes in this package can
     * read them directly. The later fields are reachable only through their accessors.
     */
    @SerializedName("customer_name")
    @Expose
    protected String customer_name;
    @SerializedName("customer_surname")
    @Expose
    protected String customer_surname;
    @SerializedName("address")
    @Expose
    protected AddressActivation address;
    @SerializedName("emergency_phone_primary")
    @Expose
    protected String emergency_phone_primary;
    @SerializedName("emergency_phone_secondary")
    @Expose
    protected String emergency_phone_secondary;
    @SerializedName("hit_security_word")
    @Expose
    protected String hit_security_word;
    /**
     * Boxed Boolean, so a missing hit_t_and_c stays null and is kept distinct from an explicit
     * false.
     */
    @SerializedName("hit_t_and_c")
    @Expose
    protected Boolean hit_t_and_c;

    /**
     * Gson matches the JSON string against the OCStatus constant names. Under its default enum
     * handling, a value matching no constant becomes null rather than UNKNOWN, so callers must
     * still check for null.
     */
    @SerializedName("hit_service_status")
    @Expose
    protected OCStatus status;

    @SerializedName("hit_service_type")
    @Expose
    private String type;

    /**
     * Both dates are kept as the raw JSON strings; no format is checked or parsed here.
     */
    @SerializedName("activation_date")
    @Expose
    private String dateStart;
    @SerializedName("renewal_date")
    @Expose
    private String dateReniew;

    private CreditCardData cardData;

    public CreditCardData getCardData() {
        return cardData;
    }

    public void setCardData(CreditCardData cardData) {
        this.cardData = cardData;
    }

    public OCStatus getStatus() {
        return status;
    }

    public void setStatus(OCStatus status) {
        this.status = status;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateReniew() {
        return dateReniew;
    }

    public void setDateReniew(String dateReniew) {
        this.dateReniew = dateReniew;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_surname() {
        return customer_surname;
    }

    public void setCustomer_surname(String customer_surname) {
        this.customer_surname = customer_surname;
    }

    public AddressActivation getAddress() {
        return address;
    }

    public void setAddress(AddressActivation address) {
        this.address = address;
    }

    public String getEmergency_phone_primary() {
        return emergency_phone_primary;
    }

    public void setEmergency_phone_primary(String emergency_phone_primary) {
        this.emergency_phone_primary = emergency_phone_primary;
    }

    public String getEmergency_phone_secondary() {
        return emergency_phone_secondary;
    }

    public void setEmergency_phone_secondary(String emergency_phone_secondary) {
        this.emergency_phone_secondary = emergency_phone_secondary;
    }

    public String getHit_security_word() {
        return hit_security_word;
    }

    public void setHit_security_word(String hit_security_word) {
        this.hit_security_word = hit_security_word;
    }

    public Boolean getHit_t_and_c() {
        return hit_t_and_c;
    }

    public void setHit_t_and_c(Boolean hit_t_and_c) {
        this.hit_t_and_c = hit_t_and_c;
    }
}
