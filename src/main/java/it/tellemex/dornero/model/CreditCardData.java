/*
 * Plain mutable holder for card details entered for a payment: holder name, number, CVV, expiry
 * and a token field. Unlike the model classes around it, it carries no Expose or SerializedName
 * marks, and every field starts null until its setter is called.
 */
package it.tellemex.dornero.model;

public class CreditCardData {

    private String nameHolder;
    private String cvv;
    private String numCard;
    private String dateEnd;
    private String stripeToken;

    public String getNameHolder() {
        return nameHolder;
    }

    public void setNameHolder(String nameHolder) {
        this.nameHolder = nameHolder;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getNumCard() {
        return numCard;
    }

    public void setNumCard(String numCard) {
        this.numCard = numCard;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getStripeToken() {
        return stripeToken;
    }

    public void setStripeToken(String stripeToken) {
        this.stripeToken = stripeToken;
    }
}
