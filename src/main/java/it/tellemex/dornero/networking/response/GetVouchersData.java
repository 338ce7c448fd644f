package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.Voucher;

import java.util.List;

/**
 * Payload of get_vouchers.sr; an empty list means no access.
 */
public class GetVouchersData {

    @Expose
    @SerializedName("vouchers")
    private List<Voucher> vouchers;

    public List<Voucher> getVouchers() {
        return vouchers;
    }
}
