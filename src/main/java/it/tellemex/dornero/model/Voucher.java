/*
 * Gson-bound voucher record with a contractor, delivery address, contract, policy and company ids,
 * product type, kit, installer flag, end date, voucher number, status and good. Each field is
 * reached through a plain getter and setter. No method checks or converts a value, nested objects
 * are built from their own classes, and a key missing from the JSON leaves its field at the Java
 * default.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Voucher {
    @SerializedName("contractor")
    @Expose
    private Contractor contractor;
    @SerializedName("delivery_address")
    @Expose
    private Address delivery_address;
    @SerializedName("insurance_contract_id")
    @Expose
    private String insurance_contract_id;
    @SerializedName("product_type")
    @Expose
    private String product_type;
    @SerializedName("policy_id")
    @Expose
    private String policy_id;
    @SerializedName("company_id")
    @Expose
    private String company_id;
    @SerializedName("kit")
    @Expose
    private Kit kit;
    /**
     * Primitive boolean, so a missing installer_requested reads as false and cannot be told apart
     * from an explicit false.
     */
    @SerializedName("installer_requested")
    @Expose
    private boolean installer_requested;
    /**
     * date_end is kept as a raw string; nothing here parses or compares it.
     */
    @SerializedName("date_end")
    @Expose
    private String date_end;
    @SerializedName("voucher_number")
    @Expose
    private String voucher_number;
    /**
     * status is a free string, not an enum, so any value the server sends is kept as is.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("good")
    @Expose
    private Good good;

    public Contractor getContractor() {
        return contractor;
    }

    public void setContractor(Contractor contractor) {
        this.contractor = contractor;
    }

    public Address getDelivery_address() {
        return delivery_address;
    }

    public void setDelivery_address(Address delivery_address) {
        this.delivery_address = delivery_address;
    }

    public String getInsurance_contract_id() {
        return insurance_contract_id;
    }

    public void setInsurance_contract_id(String insurance_contract_id) {
        this.insurance_contract_id = insurance_contract_id;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getPolicy_id() {
        return policy_id;
    }

    public void setPolicy_id(String policy_id) {
        this.policy_id = policy_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public Kit getKit() {
        return kit;
    }

    public void setKit(Kit kit) {
        this.kit = kit;
    }

    public boolean isInstaller_requested() {
        return installer_requested;
    }

    public void setInstaller_requested(boolean installer_requested) {
        this.installer_requested = installer_requested;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public String getVoucher_number() {
        return voucher_number;
    }

    public void setVoucher_number(String voucher_number) {
        this.voucher_number = voucher_number;
    }

    public Good getGood() {
        return good;
    }

    public void setGood(Good good) {
        this.good = good;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
